/* Stand-in for the user-centre sign-in SDK (com.zendevan, com.union.account): no sign-in server is
 * reachable, so nobody is signed in unless the app's own code records a sign-in; requests to the user
 * centre fail with an error. Only the members this app calls. */
package com.zendevan.library1.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The user centre's stored values. */
public final class DataUtil {
    private static final String PREFS = "user_center_sdk";

    private DataUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setStringToSharedPre(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getSharePreData(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
