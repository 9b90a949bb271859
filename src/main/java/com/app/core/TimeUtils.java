/*
 * Reports whether at least interval milliseconds of wall-clock time have passed since time.
 */
package com.app.core;

public class TimeUtils {

    public static boolean isElapsed(long time, long interval) {

        return (System.currentTimeMillis() - time) >= interval;
    }

}
