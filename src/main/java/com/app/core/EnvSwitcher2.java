/*
 * Static switch for debug logging. Messages go to Logcat under one tag only while forceEnabled is
 * set or LogTagHelper reports "open" for the envTag key. init can prefix each message with the
 * app's package name in brackets.
 */
package com.app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class EnvSwitcher2 {
    public static final String LOG_TAG = "EnvSwitcherSDK";
    public static final String ENV_TAG_KEY = "envTag";

    /**
     * Stays empty unless init finds a non-empty package name.
     */
    public static String logPrefix = "";
    public static boolean forceEnabled;

    public static void init(Context context) {
        String packageName = PackageNames.getPackageNameFrom(context);
        if (!TextUtils.isEmpty(packageName)) {
            logPrefix = "[" + packageName + "]";
        }
    }

    /**
     * @param forceEnabled true is force enable debug log
     *                     false is config with switch
     */
    public static void setForceEnabled(boolean forceEnabled) {
        EnvSwitcher2.forceEnabled = forceEnabled;
    }

    public static void logDebug(String... log) {
        if (isEnabled() && log != null && log.length > 0) {
            StringBuilder builder = new StringBuilder(logPrefix);
            for (String temp : log) {
                // Every part is followed by a space, so prefix "[p]" with ("a","b") logs "[p]a b "
                // with a trailing space.
                builder.append(temp).append(" ");
            }
            Log.d(LOG_TAG, builder.toString());
        }
    }

    public static boolean isEnabled() {
        // Read again on every call, so the tag can switch logging on or off while the app runs.
        return forceEnabled || "open".equals(LogTagHelper.getTag(ENV_TAG_KEY));
    }

    public static void logError(String... log) {
        if (isEnabled() && log != null && log.length > 0) {
            StringBuilder builder = new StringBuilder(logPrefix);
            for (String temp : log) {
                builder.append(temp).append(" ");
            }
            Log.e(LOG_TAG, builder.toString());
        }
    }
}
