package com.app.core;

/**
 * When this process started (the first use of this class).
 */
public class AppTimes {
    private static final long START_TIME = System.currentTimeMillis();

    public static long getStartTime() {
        return START_TIME;
    }
}
