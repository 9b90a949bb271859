package com.app.core;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated clicks: per tag, a click is allowed only when the last allowed one is at least
 * {@link #MIN_INTERVAL_MS} old.
 */
public class ClickGuard {

    public static final long MIN_INTERVAL_MS = 800;

    private static final Map<String, Long> LAST_CLICKS = new HashMap<>();

    public static synchronized boolean isClickAllowed(String tag) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(tag);
        if (last != null && now - last < MIN_INTERVAL_MS) {
            return false;
        }
        LAST_CLICKS.put(tag, now);
        return true;
    }
}
