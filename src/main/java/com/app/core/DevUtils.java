/*
 * Decides whether the app looks like it runs in a development setting. isDevelopmentMode returns
 * true as soon as any one of three checks holds: a connected debugger, the debuggable application
 * flag, or USB power read from the sticky battery broadcast.
 */
package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.BatteryManager;
import android.os.Debug;

public class DevUtils {
    public static boolean isDevelopmentMode(Context context) {
        return isDebuggerAttached() || isAppDebuggable(context) || isPluggedIn(context);
    }

    public static boolean isAppDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }

    public static boolean isPluggedIn(Context context) {
        // Passing a null receiver for the sticky battery intent returns its last value without
        // subscribing; a null result means no such broadcast is available.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return false;
        }
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // Only USB counts, so AC, wireless or a missing extra (-1) all give false.
        return plugged == BatteryManager.BATTERY_PLUGGED_USB;
    }
}
