package com.app.core;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Key-value stores on MMKV: the default store, and named stores such as "account" and
 * "BridgeH5". init must run once per process before any other call (the startup does it).
 */
public class SpUtils {

    private static volatile boolean initialized = false;

    public static void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        synchronized (SpUtils.class) {
            if (!initialized) {
                MMKV.initialize(context.getApplicationContext());
                initialized = true;
            }
        }
    }

    private static MMKV store(String name) {
        return MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE);
    }

    public static boolean getBoolean(String name, String key, boolean defValue) {
        return store(name).decodeBool(key, defValue);
    }

    public static int getInt(String name, String key, int defValue) {
        return store(name).decodeInt(key, defValue);
    }

    public static long getLong(String name, String key, long defValue) {
        return store(name).decodeLong(key, defValue);
    }

    public static String getString(String name, String key, String defValue) {
        return store(name).decodeString(key, defValue);
    }

    public static String getValue(String name, String key, String defValue) {
        return getString(name, key, defValue);
    }

    public static boolean contains(String name, String key) {
        return store(name).containsKey(key);
    }

    public static void remove(String name, String key) {
        store(name).removeValueForKey(key);
    }

    public static void putBoolean(String name, String key, boolean value) {
        store(name).encode(key, value);
    }

    public static void putInt(String name, String key, int value) {
        store(name).encode(key, value);
    }

    public static void putLong(String name, String key, long value) {
        store(name).encode(key, value);
    }

    public static void putString(String name, String key, String value) {
        store(name).encode(key, value);
    }

    public static void putValue(String name, String key, String value) {
        putString(name, key, value);
    }

    /** Default store. */
    public static String getString(String key, String defValue) {
        return MMKV.defaultMMKV().decodeString(key, defValue);
    }

    /** Default store. */
    public static void putString(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }
}
