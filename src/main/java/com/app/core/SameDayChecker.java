package com.app.core;

import java.util.concurrent.TimeUnit;

/**
 * Day comparisons and short date texts for list rows; the rules are those of
 * FileDeleteHelper.DateUtil, in the device's time zone.
 */
public class SameDayChecker extends FileDeleteHelper.DateUtil {

    /**
     * True when the time falls on today's calendar day.
     */
    public static boolean isSameDay(long timestamp) {
        return isSameDay(timestamp, System.currentTimeMillis());
    }

    /**
     * "yyyy-MM-dd HH:mm"; times below 100 ms show the current time.
     */
    public static String formatTimestamp(long timestamp) {
        return formatDateTimeMinutes(timestamp);
    }

    /**
     * Whole days in a span, rounded down (a negative span gives a negative count).
     */
    public static long toDays(long millis) {
        return TimeUnit.MILLISECONDS.toDays(millis);
    }

    /**
     * Days in a span, counting a started day as a whole one: 1 ms gives 1, exactly one day gives 1.
     */
    public static long millisToDays(long millis) {
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        return millis % TimeUnit.DAYS.toMillis(1) == 0 ? days : days + 1;
    }
}
