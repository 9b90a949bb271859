/*
 * Static accessors for cleaning settings and statistics in the "clean_setting_preference" file,
 * plus a "temp" file that holds one running total per formatted current date. A null context makes
 * getters return their default or 0 and setters do nothing. Most writes use commit(). addCleanSize
 * updates the last, total and daily figures together.
 */
package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;

public class TrashCleaner {
    public static final String PREF_NAME = "clean_setting_preference";
    public static final String KEY_CLEAN_RESULT_CACHE = "clean_result_cache";
    public static final String KEY_CLEAN_ALERT_SET = "clean_alert_set";
    public static final String KEY_APP_FIRST_START_DATE = "app_first_start_date";
    public static final String KEY_CLEAN_SIZE_TOTAL = "clean_size_total";
    public static final String KEY_CLEAN_SIZE_TODAY = "clean_size_today";
    public static final String KEY_INTERCEPTION_CHANNEL = "iterception_channel";
    public static final String KEY_CLEAN_DATABASE_UPDATE_SET = "clean_database_update_set";
    public static final String KEY_CLEAN_DB_IS_ENCRYPT = "clean_db_is_encrypt";
    public static final String KEY_CLEAN_DB_LAST_UPDATE_TIME = "clean_db_last_update_time";
    /**
     * Private, so it is read and written only through setCleanDbMd5 and getCleanDbMd5.
     */
    private static final String KEY_CLEAN_DB_MD5 = "clean_db_md5";
    /**
     * In this class the flag is only written, by setPreviousScanSize.
     */
    private static final String KEY_FLAG_CLEAN_RESULT_CLICKED = "flag_clean_result_clicked";
    public static final String KEY_CLEAN_SIZE_LAST_TIME = "clean_size_last_time";
    public static final String KEY_PREVIOUS_SCAN_SIZE = "previous_scan_size";
    public static final String KEY_LOCAL_UPDATE_APP_TIME = "local_update_app_time";
    public static final String KEY_NEW_ALERT_TIME = "new_alert_time";

    /**
     * Every call on the same formatted date returns the same key, so addDailySize and getDailySize
     * meet on one entry per day.
     */
    public static String currentDateKey() {
        return FileDeleteHelper.DateUtil.formatDate(System.currentTimeMillis());
    }

    /**
     * The generic putters and getters work on any key of PREF_NAME and are not tied to the
     * constants above.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        // commit() writes synchronously, unlike apply().
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * Write-once: after a non-zero value is stored, later calls are ignored. Storing 0 leaves the
     * key writable.
     */
    public static void setLocalUpdateAppTime(Context context, long value) {
        if (context == null || getLocalUpdateAppTime(context) != 0) {
            return;
        }
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_LOCAL_UPDATE_APP_TIME, value).commit();
    }

    public static long getLocalUpdateAppTime(Context context) {
        if (context == null) {
            return 0L;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_LOCAL_UPDATE_APP_TIME, 0L);
    }

    /**
     * The temp file holds only today's entry. With yesterday at 500, a first add of 200 today
     * reads 0, clears the file and stores 200; a later add of 100 stores 300.
     */
    public static void addDailySize(Context context, long amount) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
        long current = prefs.getLong(currentDateKey(), 0L);
        // No entry for today yet: drop the entries of earlier days
        if (current == 0) {
            prefs.edit().clear().commit();
        }
        prefs.edit().putLong(currentDateKey(), current + amount).commit();
    }

    public static long getDailySize(Context context, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        // Reads only today's key, so earlier days are not available here.
        return context.getSharedPreferences("temp", Context.MODE_PRIVATE).getLong(currentDateKey(), defaultValue);
    }

    /**
     * Overwrites the last-clean figure with amount and adds it to the total and to today's figure.
     * With a total of 1000 and an amount of 250, last becomes 250 and total 1250.
     */
    public static void addCleanSize(Context context, long amount) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_CLEAN_SIZE_LAST_TIME, amount).commit();
        long total = prefs.getLong(KEY_CLEAN_SIZE_TOTAL, 0L);
        prefs.edit().putLong(KEY_CLEAN_SIZE_TOTAL, total + amount).commit();
        addDailySize(context, amount);
    }

    public static long getCleanSizeTotal(Context context, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_CLEAN_SIZE_TOTAL, defaultValue);
    }

    public static long getCleanSizeLastTime(Context context, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_CLEAN_SIZE_LAST_TIME, defaultValue);
    }

    /**
     * A positive size also resets the result-clicked flag to false; zero or a negative size leaves
     * the flag unchanged. The size is written with apply() and the flag with commit().
     */
    public static void setPreviousScanSize(Context context, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_PREVIOUS_SCAN_SIZE, value).apply();
        if (value > 0) {
            prefs.edit().putBoolean(KEY_FLAG_CLEAN_RESULT_CLICKED, false).commit();
        }
    }

    public static long getPreviousScanSize(Context context, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_PREVIOUS_SCAN_SIZE, defaultValue);
    }

    public static boolean isCleanDbEncrypted(Context context) {
        if (context == null) {
            return false;
        }
        // Reads false when the flag was never set.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_CLEAN_DB_IS_ENCRYPT, false);
    }

    public static void setCleanDbEncrypted(Context context, boolean value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_CLEAN_DB_IS_ENCRYPT, value).commit();
    }

    public static void setNewAlertTime(Context context, long value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_NEW_ALERT_TIME, value).commit();
    }

    public static long getNewAlertTime(Context context) {
        if (context == null) {
            return 0L;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_NEW_ALERT_TIME, 0L);
    }

    /**
     * Stores the current time; getDaysSinceDbUpdate measures from it.
     */
    public static void setCleanDbLastUpdateTime(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_CLEAN_DB_LAST_UPDATE_TIME, System.currentTimeMillis()).commit();
    }

    public static void setCleanDbMd5(Context context, String value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_CLEAN_DB_MD5, value).commit();
    }

    /**
     * Returns an empty string when nothing was stored, and null only for a null context.
     */
    public static String getCleanDbMd5(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_CLEAN_DB_MD5, "");
    }

    /**
     * Whole days since the stored update time, dividing by 86400000 ms per day and truncating: an
     * update 36 hours ago gives 1. When no time was stored it measures from 0, so the result is
     * the days since the epoch.
     */
    public static int getDaysSinceDbUpdate(Context context) {
        if (context == null) {
            return 0;
        }
        return (int) ((System.currentTimeMillis() - context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_CLEAN_DB_LAST_UPDATE_TIME, 0L)) / 86400000);
    }
}
