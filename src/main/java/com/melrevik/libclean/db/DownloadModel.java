package com.melrevik.libclean.db;

/**
 * What the junk-rule database update downloads.
 */
public class DownloadModel {

    public static class DownloadInfo {
        public String url;
        public String md5;
        public boolean enabled;
    }
}
