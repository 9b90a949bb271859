package com.app.core;

import android.content.Context;

/**
 * The "clean_setting_preference" file as the clean pages and CoreService read and write it: the
 * switches, the cleaned sizes, the last scan result and the scan schedule. Keys and rules are
 * those of TrashCleaner.
 */
public class PreferenceReader extends TrashCleaner {

    public static final String KEY_NEXT_SCAN_TIME = "next_scan_time";

    /**
     * Size of the last clean; defValue when none is stored.
     */
    public static long getCleanedSize(Context context, long defValue) {
        return getCleanSizeLastTime(context, defValue);
    }

    public static long getTotalCleanSize(Context context, long defValue) {
        return getCleanSizeTotal(context, defValue);
    }

    public static long getTodayCleanSize(Context context, long defValue) {
        return getDailySize(context, defValue);
    }

    /**
     * Records one clean: it becomes the last size and is added to the total and to today's size.
     */
    public static void putCleanedSize(Context context, long size) {
        addCleanSize(context, size);
    }

    public static void saveCleanSize(Context context, long size) {
        addCleanSize(context, size);
    }

    public static void saveDeepCleanSize(Context context, long size) {
        addCleanSize(context, size);
    }

    /**
     * Junk size found by the last background scan.
     */
    public static void saveScanResultSize(Context context, long size) {
        setPreviousScanSize(context, size);
    }

    public static long getLong(Context context, long defValue) {
        return getPreviousScanSize(context, defValue);
    }

    public static void setAlertTime(Context context, long time) {
        setNewAlertTime(context, time);
    }

    /**
     * When the next background scan is due; 0 when none is scheduled.
     */
    public static long getScanTriggerTime(Context context) {
        if (context == null) {
            return 0L;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getLong(KEY_NEXT_SCAN_TIME, 0L);
    }

    public static void saveScanTriggerTime(Context context, long time) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_NEXT_SCAN_TIME, time).commit();
    }

    public static void saveNextScanTime(Context context, long time) {
        saveScanTriggerTime(context, time);
    }
}
