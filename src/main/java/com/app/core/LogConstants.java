/*
 * Holds four public string key constants sharing one leading text, two ending in an underscore.
 */
package com.app.core;

public class LogConstants {
    public static final String STATISTIC_PREFIX = "log2345_statistic_";
    public static final String GLOBAL_USAGES_KEY = "log2345_global_usages";
    public static final String CRASH_RECOVERY_KEY = "log2345_crash_recovery";
    public static final String EVENT_DB_PREFIX = "log2345_db_events_";

}
