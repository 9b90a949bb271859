/*
 * Static entry points that obtain IdentifierManager through getInstance with the given context and
 * forward each call to it unchanged, returning its result.
 */
package com.app.core;

import android.content.Context;

public class IdentifierFacade {

    public static String getString(Context context, String str) {
        return IdentifierManager.getInstance(context).getString(str);
    }

    public static boolean isEnabled(Context context){
        return IdentifierManager.getInstance(context).isEnabled();
    }

    public static String getIdentifier(Context context){
        return IdentifierManager.getInstance(context).getIdentifier();
    }

    public static String getStringOrDefault(Context context, String key) {
        return IdentifierManager.getInstance(context).getStringOrDefault(key);
    }

    public static String getVersionName(Context context){
        return IdentifierManager.getInstance(context).getVersionName();
    }
}
