/*
 * Static logcat wrappers under a settable TAG that print only when enabled is set or the
 * PermissionLogger tag is loggable at VERBOSE. Each method returns Log's result, or -1 when
 * logging is off or the message is null.
 */
package com.app.core;

import android.util.Log;

public class PermissionLog {

    public static boolean enabled;
    public static String TAG = "EPermission";

    /**
     * Evaluated once when the class loads, so a later change to the system log level is not picked
     * up, while enabled can still be switched at runtime.
     */
    private static final boolean loggable = isLoggable("PermissionLogger");


    private PermissionLog() {
    }


    public static int d(String msg) {
        if (isEnabled()) {
            if (null != msg) {
                return Log.d(TAG, msg);
            }
            return -1;
        }
        return -1;
    }

    public static int e(String msg) {
        if (isEnabled()) {
            if (null != msg) {
                return Log.e(TAG, msg);
            }
            return -1;
        }

        return -1;
    }

    public static int i(String msg) {
        if (isEnabled()) {
            if (null != msg) {
                return Log.i(TAG, msg);
            }
            return -1;
        }
        return -1;
    }

    private static boolean isEnabled() {
        // Either switch is enough, so setting enabled to false cannot silence output while
        // loggable is true.
        return enabled || loggable;
    }

    public static int v(String msg) {
        if (isEnabled()) {
            if (null != msg) {
                return Log.v(TAG, msg);
            }
            return -1;
        }
        return -1;
    }

    private static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static int w(String msg) {
        if (isEnabled()) {
            if (null != msg) {
                return Log.w(TAG, msg);
            }
            return -1;
        }

        return -1;
    }


}
