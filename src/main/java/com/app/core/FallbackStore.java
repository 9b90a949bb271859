package com.app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where older versions kept the user's phone number and pass id: the phone in plain text in the common
 * log store, the pass id in the old statistics preferences.
 */
public final class FallbackStore {

    private static final String LEGACY_PREFS_NAME = "tongji2345";
    private static final String KEY_PASSID = "local_passid";

    private FallbackStore() {
    }

    public static String readPhoneFallback(Context context, String defValue) {
        return context == null ? defValue : PrefAccessorFactory.get(context).getString(ChannelInfo.LOCAL_PHONE_KEY, defValue);
    }

    public static String readPassIdFallback(Context context, String defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences(LEGACY_PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(KEY_PASSID, defValue);
    }
}
