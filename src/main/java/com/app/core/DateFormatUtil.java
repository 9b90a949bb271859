package com.app.core;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond times with a SimpleDateFormat pattern in the device's time zone.
 */
public class DateFormatUtil {

    /**
     * An empty pattern gives "".
     */
    public static String format(long millis, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }
}
