package com.zenretec.library.datacenter.model;

/**
 * An installed app's file MD5 remembered with the app's last update time, so it is computed again only
 * after the app changed. Stored as JSON in preferences, keyed by package name.
 */
public class AppMD5 {
    public long lastModify;
    public String md5;
}
