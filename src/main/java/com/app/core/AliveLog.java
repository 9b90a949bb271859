package com.app.core;

import android.util.Log;

/**
 * Log of the keep-alive switches, under one tag prefix.
 */
public class AliveLog {

    private AliveLog() {
    }

    public static void log(String tag, String msg) {
        Log.i("alive-" + tag, String.valueOf(msg));
    }
}
