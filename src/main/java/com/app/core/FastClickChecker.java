package com.app.core;

import android.os.SystemClock;

/**
 * Drops taps that follow the previous accepted tap within 500 ms.
 */
public class FastClickChecker {

    private static final long MIN_INTERVAL_MS = 500L;

    private static long lastClickTime;

    /** True when this tap came too soon after the last accepted one and should be ignored. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
