package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import hugo.weaving.DebugLog;

/**
 * Readers use the default preferences or a named file. When that is null they return the given
 * default. Writers then return false, otherwise the result of commit(), which writes
 * synchronously.
 */
public class SharedPrefs {



    public static long getLongFromFile(String str, String str2, long j) {
        SharedPreferences preferences = getPreferences(str);
        return preferences != null ? preferences.getLong(str2, j) : j;
    }

    public static boolean getBoolean(String str) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        // A missing key or missing preferences both read as false.
        return defaultPreferences != null ? defaultPreferences.getBoolean(str, false) : false;
    }

    public static boolean getBooleanOrDefault(String str,boolean defaultValue) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences != null ? defaultPreferences.getBoolean(str, defaultValue) : defaultValue;
    }

    public static boolean getBooleanFromFile(String str, String str2, boolean z) {
        SharedPreferences preferences = getPreferences(str);
        return preferences != null ? preferences.getBoolean(str2, z) : z;
    }

    public static SharedPreferences getDefaultPreferences() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getIntOrDefault(String str,int defaultValue) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences != null ? defaultPreferences.getInt(str, defaultValue) : defaultValue;
    }
    public static int getInt(String str) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        // Integer.MIN_VALUE marks a missing key, so a stored MIN_VALUE cannot be told apart from
        // an absent one.
        return defaultPreferences != null ? defaultPreferences.getInt(str, Integer.MIN_VALUE) : Integer.MIN_VALUE;
    }


    public static int getIntFromFile(String str, String str2, int i) {
        SharedPreferences preferences = getPreferences(str);
        return preferences != null ? preferences.getInt(str2, i) : i;
    }

    @DebugLog
    public static long getLongOrDefault(String str, long j) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences != null ? defaultPreferences.getLong(str, j) : j;
    }


    public static SharedPreferences getPreferences(String str) {
        // A null here makes every file-based reader fall back to its default and every writer
        // return false.
        if(AppContextHolder.getContext() == null){
            return null;
        }
        // Mode 0 is Context.MODE_PRIVATE, so only this app can access the file.
        return AppContextHolder.getContext().getSharedPreferences(str, 0);
    }


    public static String getString(String str) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        // A missing key reads as an empty string. getStringOrDefault can still return null if null
        // is passed as the default.
        return defaultPreferences != null ? defaultPreferences.getString(str, "") : "";
    }

    public static String getStringOrDefault(String str,String defaultValue) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences != null ? defaultPreferences.getString(str, defaultValue) : defaultValue;
    }

    public static boolean putBoolean2(String str, boolean z) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences == null ? false : defaultPreferences.edit().putBoolean(str, z).commit();
    }


    public static String getStringFromFile(String str, String str2, String str3) {
        SharedPreferences preferences = getPreferences(str);
        return preferences != null ? preferences.getString(str2, str3) : str3;
    }

    public static boolean putBooleanToFile(String str, String str2, boolean z) {
        SharedPreferences preferences = getPreferences(str);
        return preferences == null ? false : preferences.edit().putBoolean(str2, z).commit();
    }

    public static boolean putInt2(String str, int i) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences == null ? false : defaultPreferences.edit().putInt(str, i).commit();
    }

    @DebugLog
    public static boolean putLong2(String str, long j) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences == null ? false : defaultPreferences.edit().putLong(str, j).commit();
    }

    public static boolean putIntToFile(String str, String str2, int i) {
        SharedPreferences preferences = getPreferences(str);
        return preferences == null ? false : preferences.edit().putInt(str2, i).commit();
    }

    public static boolean putLongToFile(String str, String str2, long j) {
        SharedPreferences preferences = getPreferences(str);
        return preferences == null ? false : preferences.edit().putLong(str2, j).commit();
    }

    public static boolean putStringToFile(String str, String str2, String str3) {
        SharedPreferences preferences = getPreferences(str);
        return preferences == null ? false : preferences.edit().putString(str2, str3).commit();
    }

    public static boolean putString2(String str, String str2) {
        SharedPreferences defaultPreferences = getDefaultPreferences();
        return defaultPreferences == null ? false : defaultPreferences.edit().putString(str, str2).commit();
    }

    public static boolean removeFromFile(String str, String str2) {
        SharedPreferences preferences = getPreferences(str);
        return preferences == null ? false : preferences.edit().remove(str2).commit();
    }


    /**
     * File names for the file argument of the FromFile and ToFile methods.
     */
    public static final String SETTINGS_PREFS = "settings";
    public static final String ACCOUNT_PREFS = "account";
    public static final String GUIDE_PREFS = "guide";
    public static final String MID_NAVIGATION_ICONS_INFO = "midnavigation_iconsinfo";



    public static final String SPECIAL_APP_LIST_DATA = "specialAppListData";

}
