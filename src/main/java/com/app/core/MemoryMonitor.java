package com.app.core;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory usage shown across the app. After a speed-up the freed figure is held (set) so every
 * screen shows the same lowered percent until reset() lets the live value show again.
 */
public class MemoryMonitor {
    private static final MemoryMonitor INSTANCE = new MemoryMonitor();
    private static final int NONE = -1;

    private volatile int heldPercent = NONE;

    private MemoryMonitor() {
    }

    public static MemoryMonitor getInstance() {
        return INSTANCE;
    }

    public void setMemoryUsagePercent(int percent) {
        heldPercent = percent;
    }

    public void reset() {
        heldPercent = NONE;
    }

    /**
     * The held percent if one is set, else (total - available) * 100 / total from the system.
     */
    public int getMemoryUsagePercent(Context context) {
        if (heldPercent != NONE) {
            return heldPercent;
        }
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (info.totalMem <= 0) {
            return 0;
        }
        return (int) ((info.totalMem - info.availMem) * 100 / info.totalMem);
    }
}
