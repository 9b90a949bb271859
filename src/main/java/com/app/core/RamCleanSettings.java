package com.app.core;

/**
 * The cloud-set interval, in seconds, between two automatic memory cleans.
 */
public class RamCleanSettings {
    private static final String KEY_CLEAN_INTERVAL = "ram_clean_interval";

    public static void setCleanInterval(long seconds) {
        SharedPrefs2.putDefaultAndApply(KEY_CLEAN_INTERVAL, seconds);
    }
}
