package com.app.core;

import android.content.Context;

/**
 * The "clean_setting_preference" file (rule-DB update state, clean sizes) under the name the
 * engine and floating-window code use; the keys are those of TrashCleaner.
 */
public class CleanPrefs2 extends TrashCleaner {

    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }
}
