package com.app.core;

import java.util.Locale;

/**
 * Formats a media duration in milliseconds as m:ss, or h:mm:ss from one hour on.
 */
public class MediaFormatter {

    public static String format(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
