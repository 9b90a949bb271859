package com.app.core;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtil {

    /**
     * The device's total memory in bytes; 0 when the activity manager can't be had.
     */
    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) GlobalConfig.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
