package com.app.core;

import java.util.Map;

/**
 * Commit-style access to the default and named preference files, as the scan and clean tasks
 * call it; the reads and writes are those of SharedPrefs2.
 */
public class PreferencesUtils {

    public static <T> T getValue(String key, T defValue) {
        return SharedPrefs2.get(key, defValue);
    }

    public static boolean commitValue(String key, Object value) {
        return SharedPrefs2.putDefaultAndCommit(key, value);
    }

    public static boolean commitValueInto(String fileName, String key, Object value) {
        return SharedPrefs2.putAndCommit(fileName, key, value);
    }

    public static Map<String, ?> getAll(String fileName) {
        return SharedPrefs2.getAll2(fileName);
    }

    public static boolean clearPrefsCommit(String fileName) {
        return SharedPrefs2.clearAndCommit(fileName);
    }
}
