/*
 * Deletes a file path off the calling thread and reports the result through a callback, and
 * carries a nested set of static date and time helpers. deleteFile checks the path and the file's
 * existence on the caller's thread, then queues the actual delete on BackgroundExecutor and
 * invokes the callback from inside that queued task. The DateUtil helpers build a new
 * SimpleDateFormat or Calendar on every call, so they share no formatter state and use the default
 * locale and time zone. Several of them decide calendar-day questions by formatting instants as
 * yyyyMMdd strings and comparing those strings.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.DeleteCallback;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 文件删除辅助类
 *
 * <p>处理文件删除，支持异步回调、日期相关工具
 */
public class FileDeleteHelper {

    /**
     * A null or empty path, or a path whose file does not exist, returns silently and never calls
     * the callback, so callers waiting on it get nothing. A null callback is allowed; the delete
     * still runs.
     */
    public static void deleteFile(String path, DeleteCallback callback) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        if (file.exists()) {
            // Existence is checked before the task is queued; the outcome reported is only
            // whatever FileOperations.delete returns when the task runs.
            BackgroundExecutor.runOnBackground(
                    () -> {
                        final boolean isDelete = FileOperations.delete(path);
                        if (callback != null) {
                            if (isDelete) {
                                callback.deleteSuccess();
                            } else {
                                callback.deleteFailed();
                            }
                        }
                    });
        }
    }

    public static class DateUtil {
        public static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";

        /**
         * Both instants are reduced to their local calendar day, so any two times on the same day
         * match, such as one just after midnight and one just before the next midnight.
         */
        public static boolean isToday(long timestamp) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Date currentTime = new Date();
            return sdf.format(currentTime).equals(sdf.format(new Date(timestamp)));
        }

        public static boolean isBeforeToday(long timestamp) {
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
            Date currentTime = new Date();
            String today = sdfDate.format(currentTime);
            String match = sdfDate.format(new Date(timestamp));
            // The yyyyMMdd strings have a fixed width and run from year to month to day, so
            // comparing them as strings gives chronological order. A positive result means the
            // timestamp's day is strictly before today; an earlier time on today itself gives
            // false.
            return today.compareTo(match) > 0;
        }

        /**
         * Strictly earlier than the current instant; an equal instant gives false, and a null
         * argument makes Date.compareTo throw.
         */
        public static boolean isBeforeNow(Date timestamp) {
            Date curDate = new Date();
            return curDate.compareTo(timestamp) > 0;
        }

        public static long currentTimeSeconds() {
            // Integer division truncates, so 1999 ms becomes 1 second.
            return System.currentTimeMillis() / 1000L;
        }

        public static int getMonth(long timestamp) {
            // Any value below 100 ms, including 0 and negatives, is treated as missing and
            // replaced by now. Calendar.MONTH counts from 0, so the +1 yields 1 to 12.
            if (timestamp < 100) {
                timestamp = System.currentTimeMillis();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);
            return cal.get(Calendar.MONTH) + 1;
        }

        public static int getYear(long timestamp) {
            if (timestamp < 100) { // bad arg long, use current time
                timestamp = System.currentTimeMillis();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);
            return cal.get(Calendar.YEAR);
        }

        public static String formatDays(long dayInMilli) {
            final long oneDay = 86400000;
            // Rounds up to whole days: 86400000 gives "1天", 86400001 gives 1 + 1 = "2天", and 0
            // gives "0天".
            long val = dayInMilli / oneDay + ((dayInMilli % oneDay) == 0 ? 0 : 1);
            return String.valueOf(val).concat("天");
        }

        public static boolean isOlderThanDays(long days, long timestamp) {
            // The product is computed in long because days is a long. The test is strict, so an
            // age of exactly that many days gives false.
            long daysInMilli = days * 24 * 60 * 60 * 1000;
            return (new Date()).getTime() - timestamp > daysInMilli;
        }

        public static boolean isSameDay(long date1, long date2) {
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyyMMdd");
            String day1 = sdfDate.format(new Date(date1));
            String day2 = sdfDate.format(new Date(date2));
            return day1.equals(day2);
        }

        /**
         * An unparseable bound gives false. Now is formatted and re-parsed with the same pattern
         * so it has the bounds' precision; for example, with "HH:mm", all three values land on the
         * same base date and only the clock time is compared.
         */
        public static boolean isInRange(String pattern, String from, String end) {
            Date fromDate = DateUtil.parseDate(pattern, from);
            Date endDate = DateUtil.parseDate(pattern, end);
            if (fromDate == null || endDate == null) {
                return false;
            }
            SimpleDateFormat sdfDate = new SimpleDateFormat(pattern);
            String dateStr = sdfDate.format(new Date());
            Date now = DateUtil.parseDate(pattern, dateStr);
            // Date.compareTo returns -1, 0 or 1, so the product is at most 0 when now lies on or
            // between the bounds. The bounds may be given in either order: between them, one
            // factor is positive and the other negative, and on a bound the product is 0.
            return now.compareTo(fromDate) * now.compareTo(endDate) <= 0;
        }

        public static boolean isIconCacheValid() {
            // A missing key yields -1, which fails the first test. The cache counts as valid only
            // when the stored time falls on today's calendar day.
            long value =
                    PreferencesUtils.getValue("com.melrevik.sp.key.icon_cache_time", (long) -1);
            return value >= 0 && DateUtil.isToday(value);
        }

        /**
         * The boxed Long is unboxed by the comparison, so passing null throws.
         */
        public static String formatDateTimeMinutes(Long timestamp) {
            if (timestamp < 100) { // bad arg long, use current time
                timestamp = System.currentTimeMillis();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(cal.getTime());
        }

        public static Date parseDate(String pattern, String text) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date = null;
            try {
                // DateFormat.parse reads from the start of the text and may ignore trailing
                // characters. A null text throws NullPointerException, which the catch below does
                // not handle.
                date = sdf.parse(text);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Null when text does not match pattern.
            return date;
        }

        public static String formatDate(Long timestamp) {
            if (timestamp < 100) { // bad arg long, use current time
                timestamp = System.currentTimeMillis();
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf.format(cal.getTime());
        }

        /**
         * Unlike the other formatters, this one has no below-100 guard, so 0 formats the epoch in
         * the default zone.
         */
        public static String formatTime(long millis) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return sdf.format(new Date(millis));
        }
    }
}
