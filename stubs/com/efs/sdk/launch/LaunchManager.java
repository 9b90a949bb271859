/* Stand-in for the efs launch-trace SDK: calls are accepted, nothing is recorded or sent. */
package com.efs.sdk.launch;

import android.content.Context;

public final class LaunchManager {
    private LaunchManager() {
    }

    public static void onTraceApp(Context context, String stage, boolean begin) {
    }

    public static void onTracePage(Context context, String page, boolean begin) {
    }

    public static void onTraceBegin(Context context, String stage, long timeMillis) {
    }

    public static void onTraceEnd(Context context, String stage, long timeMillis) {
    }
}
