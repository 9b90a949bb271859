package com.app.core;

/**
 * When the running cache was last cleaned.
 */
public class CacheTimeStore {

    public static final String KEY_CACHE_CLEAR_TIME = "cache_clear_time";

    public static void saveCacheClearTime(long time) {
        PreferencesUtils.commitValue(KEY_CACHE_CLEAR_TIME, time);
    }
}
