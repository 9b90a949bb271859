package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Starts a service; a start the system refuses (e.g. from the background) is logged, not thrown.
 */
public class ServiceLauncher {

    private static final String TAG = "ServiceLauncher";

    public static void startService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            context.startService(intent);
        } catch (Throwable t) {
            Log.w(TAG, "startService failed: " + intent, t);
        }
    }
}
