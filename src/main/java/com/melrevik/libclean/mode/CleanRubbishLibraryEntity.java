package com.melrevik.libclean.mode;

/**
 * Answer of /api/config/cleanDb: where the newer junk-rule database is, its md5, and whether it
 * is to be fetched (flag 1).
 */
public class CleanRubbishLibraryEntity {
    public String url;
    public String md5;
    public int flag;
}
