package com.melrevik.libclean;

/**
 * Kinds of entries in the ignore list. The ordinal is what the database stores, so new kinds go at
 * the end.
 */
public enum ITEMTYPE {
    TITLE,
    REMAIN,
    APKFILE,
    CACHE
}
