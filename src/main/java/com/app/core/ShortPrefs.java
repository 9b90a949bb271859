/*
 * Static helpers that read and write strings and longs in the "short_sp" preferences file. A null
 * context falls back to AppContextHolder.getContext(). With no context or an empty key, reads
 * return the default and writes do nothing. Writes use apply(), which does not wait for the disk
 * write.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;

public class ShortPrefs {

    public static final String CACHE_GAME = "cache_game";
    private static final String SP_NAME = "short_sp";

    public static String getString(Context context, String key, String defValue) {
        Context ctx = context == null ? AppContextHolder.getContext() : context;
        if (ctx == null || TextUtils.isEmpty(key)) return defValue;
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        Context ctx = context == null ? AppContextHolder.getContext() : context;
        if (ctx == null || TextUtils.isEmpty(key)) return defaultValue;
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        Context ctx = context == null ? AppContextHolder.getContext() : context;
        if (ctx == null || TextUtils.isEmpty(key)) return;
        // An empty or null value is skipped and the stored value stays, so this method cannot
        // clear a key.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        Context ctx = context == null ? AppContextHolder.getContext() : context;
        if (ctx == null || TextUtils.isEmpty(key)) return;
        ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
