/*
 * Static helpers that read and write SharedPreferences, either the app's default preferences or a
 * named private file, through the context held by AppContextHolder. Every method degrades quietly
 * when that context is null: reads return the given default or a fixed fallback, and writes return
 * false without storing anything. Writes use commit, so they block until the value is written and
 * report success as a boolean.
 */
package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hugo.weaving.DebugLog;

public class SharedPrefs {



    /**
     * Falls back to defaultValue alike for an absent key and for a missing context.
     */
    public static long getLongFromFile(String fileName, String key, long defaultValue) {
        SharedPreferences preferences = getPreferences(fileName);
        return preferences != null ? preferences.getLong(key, defaultValue) : defaultValue;
    }

    /**
     * An absent key and a missing context both read as false, so a stored false cannot be told
     * apart from no value.
     */
    public static boolean getBoolean(String key) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences != null ? defaultPreferences.getBoolean(key, false) : false;
    }

    public static boolean getBooleanOrDefault(String key,boolean defaultValue) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences != null ? defaultPreferences.getBoolean(key, defaultValue) : defaultValue;
    }

    public static boolean getBooleanFromFile(String fileName, String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences(fileName);
        return preferences != null ? preferences.getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * Returns null rather than throwing when the context holder is empty; every
     * default-preferences helper here checks for that null.
     */
    public static SharedPreferences getDefaultPreferences() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getIntOrDefault(String key,int defaultValue) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences != null ? defaultPreferences.getInt(key, defaultValue) : defaultValue;
    }
    /**
     * Integer.MIN_VALUE stands for both an absent key and an absent context, so a stored MIN_VALUE
     * reads the same as no value at all.
     */
    public static int getInt(String key) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences != null ? defaultPreferences.getInt(key, Integer.MIN_VALUE) : Integer.MIN_VALUE;
    }


    public static int getIntFromFile(String fileName, String key, int defaultValue) {
        SharedPreferences preferences = getPreferences(fileName);
        return preferences != null ? preferences.getInt(key, defaultValue) : defaultValue;
    }

    @DebugLog
    public static long getLongOrDefault(String key, long defaultValue) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences != null ? defaultPreferences.getLong(key, defaultValue) : defaultValue;
    }


    /**
     * fileName selects a separate preferences file opened with MODE_PRIVATE; null is returned when
     * no context is held, and every file helper checks for it.
     */
    public static SharedPreferences getPreferences(String fileName) {
        if(AppContextHolder.getContext() == null){
            return null;
        }
        return AppContextHolder.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }


    /**
     * Unlike getStringOrDefault, an absent key or an absent context yields an empty string here.
     */
    public static String getString(String key) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences != null ? defaultPreferences.getString(key, "") : "";
    }

    public static String getStringOrDefault(String key,String defaultValue) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences != null ? defaultPreferences.getString(key, defaultValue) : defaultValue;
    }

    /**
     * The writers ending in 2 target the default preferences; commit runs synchronously, so a call
     * on the main thread waits for the write, and false means either no context or a failed write.
     */
    public static boolean putBoolean2(String key, boolean value) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences == null ? false : defaultPreferences.edit().putBoolean(key, value).commit();
    }


    public static String getStringFromFile(String fileName, String key, String defaultValue) {
        SharedPreferences preferences = getPreferences(fileName);
        return preferences != null ? preferences.getString(key, defaultValue) : defaultValue;
    }

    /**
     * Same pattern for a named file: a missing context and a failed commit both return false.
     */
    public static boolean putBooleanToFile(String fileName, String key, boolean value) {
        SharedPreferences preferences = getPreferences(fileName);
        return preferences == null ? false : preferences.edit().putBoolean(key, value).commit();
    }

    public static boolean putInt2(String key, int value) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences == null ? false : defaultPreferences.edit().putInt(key, value).commit();
    }

    @DebugLog
    public static boolean putLong2(String key, long value) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences == null ? false : defaultPreferences.edit().putLong(key, value).commit();
    }

    public static boolean putIntToFile(String fileName, String key, int value) {
        SharedPreferences preferences = getPreferences(fileName);
        return preferences == null ? false : preferences.edit().putInt(key, value).commit();
    }

    public static boolean putLongToFile(String fileName, String key, long value) {
        SharedPreferences preferences = getPreferences(fileName);
        return preferences == null ? false : preferences.edit().putLong(key, value).commit();
    }

    public static boolean putStringToFile(String fileName, String key, String value) {
        SharedPreferences preferences = getPreferences(fileName);
        return preferences == null ? false : preferences.edit().putString(key, value).commit();
    }

    public static boolean putString2(String key, String value) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences == null ? false : defaultPreferences.edit().putString(key, value).commit();
    }

    /**
     * Removing a key that is not present still commits; only a missing context or a failed write
     * gives false.
     */
    public static boolean removeFromFile(String fileName, String key) {
        SharedPreferences preferences = getPreferences(fileName);
        return preferences == null ? false : preferences.edit().remove(key).commit();
    }


    public static final String SETTINGS_PREFS = "settings";
    public static final String ACCOUNT_PREFS = "account";
    public static final String GUIDE_PREFS = "guide";
    public static final String MID_NAVIGATION_ICONS_INFO = "midnavigation_iconsinfo";



    public static final String SPECIAL_APP_LIST_DATA = "specialAppListData";

}
