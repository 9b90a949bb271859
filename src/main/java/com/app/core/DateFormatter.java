package com.app.core;

import java.util.Calendar;

/**
 * Date texts as DateFormatUtil gives them, plus the hour of day that the resident-notification
 * schedule compares with its configured hour (0..24).
 */
public class DateFormatter extends DateFormatUtil {

    /**
     * The hour of day (0-23) of the time in the device's time zone.
     */
    public static int getDayIndex(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
