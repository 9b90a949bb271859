/*
 * Stores scheduled-clean settings and results in SharedPrefs2 under fixed keys. These are an
 * on/off switch, a scan interval in hours (default 24), a minimum trash size (default 50), the
 * last and next clean times in epoch milliseconds, and a JSON list of CleanRecord reports. Setting
 * the interval reschedules the next clean from now, and updateNextCleanTime does the same from the
 * stored interval. addReport reads the list, appends a timestamped record, drops records older
 * than seven days and writes the list back; getReport returns the surviving records newest first.
 * Each setter commits immediately.
 */
package com.app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimingCleanHelper {
    private static final String TAG = "TimingCleanHelper";

    private static final String KEY_SWITCH = "key_timing_clean_settings_switch";//定时清理开关
    private static final String KEY_SCAN_INTERVAL = "key_timing_clean_settings_scan_interval";//定时清理间隔
    private static final String KEY_SCAN_TRASH_SIZE = "key_timing_clean_settings_scan_trash_size";//定时清理最小垃圾大小
    private static final String KEY_LAST_CLEAN_TIME = "key_timing_clean_last_clean_time";//上次定时清理时间
    private static final String KEY_NEXT_CLEAN_TIME = "key_timing_clean_next_clean_time";//下次定时清理时间
    private static final String KEY_REPORT = "key_timing_clean_report";//定时清理报告

    /**
     * Measured in hours: setScanInterval and updateNextCleanTime convert it with TimeUnit.HOURS.
     */
    private static final int DEFAULT_SCAN_INTERVAL = 24;
    private static final int DEFAULT_SCAN_TRASH_SIZE = 50 ;
    private static final long REPORT_EXPIRY_MS = TimeUnit.DAYS.toMillis(7); // 过期时间 7 天

    public static boolean isTimingCleanEnabled() {
        // Off until the switch has been saved once.
        return SharedPrefs2.get(KEY_SWITCH, false);
    }

    public static void setTimingCleanEnabled(boolean enable) {
        SharedPrefs2.putDefaultAndCommit(KEY_SWITCH, enable);
    }

    public static int getScanInterval() {
        int scanInterval = SharedPrefs2.get(KEY_SCAN_INTERVAL, DEFAULT_SCAN_INTERVAL);
        Logger.debug(TAG, "getScanInterval: " + scanInterval);
        return scanInterval;
    }

    public static void setScanInterval(int interval) {

        Logger.debug(TAG, "setScanInterval: " + interval);
        SharedPrefs2.putDefaultAndCommit(KEY_SCAN_INTERVAL, interval);
        // Reschedules from the current time, so an interval of 6 set at 10:00 moves the next clean
        // to 16:00 and replaces any earlier schedule. Unlike updateNextCleanTime, this does not
        // replace a zero or negative interval.
        setNextCleanTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(interval));
    }

    public static int getScanTrashSize(){
        int mbCount = SharedPrefs2.get(KEY_SCAN_TRASH_SIZE, DEFAULT_SCAN_TRASH_SIZE);
        Logger.debug(TAG, "getScanTrashSize: " + mbCount);
        return mbCount;
    }

    public static void setScanTrashSize(int mbCount){
        Logger.debug(TAG, "setScanTrashSize: " + mbCount);
        SharedPrefs2.putDefaultAndCommit(KEY_SCAN_TRASH_SIZE, mbCount);
    }

    public static long getLastCleanTime() {
        // Reads 0 when nothing was recorded; the formatted string only feeds the debug log.
        long lastCleanTime = SharedPrefs2.get(KEY_LAST_CLEAN_TIME, 0L);
        String format = DateFormatUtil.format(lastCleanTime, "yyyy-MM-dd HH:mm:ss");
        Logger.debug(TAG, "getLastCleanTime: " + format);
        return lastCleanTime;
    }

    public static void setLastCleanTime(long lastCleanTime) {
        String format = DateFormatUtil.format(lastCleanTime, "yyyy-MM-dd HH:mm:ss");
        Logger.debug(TAG, "setLastCleanTime: " + format);
        SharedPrefs2.putDefaultAndCommit(KEY_LAST_CLEAN_TIME, lastCleanTime);
    }

    public static void removeNextCleanTime() {
        Logger.debug(TAG, "removeNextCleanTime: ");
        // After removal getNextCleanTime reads 0 again.
        SharedPrefs2.removeDefaultEditor(KEY_NEXT_CLEAN_TIME);
    }

    public static long getNextCleanTime() {
        long nextCleanTime = SharedPrefs2.get(KEY_NEXT_CLEAN_TIME, 0L);
        String format = DateFormatUtil.format(nextCleanTime, "yyyy-MM-dd HH:mm:ss");
        Logger.debug(TAG, "getNextCleanTime: " + format);
        return nextCleanTime;
    }

    public static void setNextCleanTime(long nextCleanTime) {
        String format = DateFormatUtil.format(nextCleanTime, "yyyy-MM-dd HH:mm:ss");
        Logger.debug(TAG, "setNextCleanTime: " + format);
        SharedPrefs2.putDefaultAndCommit(KEY_NEXT_CLEAN_TIME, nextCleanTime);
    }

    public static void addReport(int trashSize) {
        CleanRecord report = new CleanRecord(trashSize);
        // Stamped with the current time, which the seven-day expiry and the newest-first ordering
        // both use.
        report.timestamp = System.currentTimeMillis();
        Logger.debug(TAG, "addReport: " + report);

        // getReport has already pruned and sorted the stored list, so the new record is appended
        // after the others; the list is saved in that order and re-sorted on the next getReport.
        List<CleanRecord> reports = getReport();
        // Guards against a null list coming back from the JSON parse.
        if (reports == null) {
            reports = new ArrayList<>();
        }
        reports.add(report);

        removeExpiredReports(reports);

        // The whole list is rewritten on each call, so writes made at the same moment through
        // another path can be overwritten.
        String reportJson = JsonUtils.toJson(reports);
        SharedPrefs2.putDefaultAndCommit(KEY_REPORT, reportJson);
    }

    private static void removeExpiredReports(List<CleanRecord> reports) {
        if (CollectionUtils.isEmpty(reports)) {
            return;
        }

        // Removing an element and then decrementing i re-examines the element that moved into slot
        // i.
        for (int i = 0; i < reports.size(); i++) {
            CleanRecord record = reports.get(i);
            // Because of Math.abs, records stamped more than seven days in the future are dropped
            // as well, for example after the device clock is set back.
            if (record == null || Math.abs(System.currentTimeMillis() - record.timestamp) > REPORT_EXPIRY_MS) {
                reports.remove(record);
                i--;
            }
        }
    }

    public static List<CleanRecord> getReport() {
        Logger.debug(TAG, "getReport: ");
        List<CleanRecord> cleanRecords = new ArrayList<>();
        // With nothing saved yet, the result is an empty list rather than null.
        String reportJson = SharedPrefs2.get(KEY_REPORT, "");
        if (TextUtils.isEmpty(reportJson)) {
            return cleanRecords;
        }
        cleanRecords = JsonUtils.fromJsonList(reportJson, CleanRecord.class);
        if (!CollectionUtils.isEmpty(cleanRecords)) {
            // Pruning on read hides expired records but does not rewrite storage; only addReport
            // saves a pruned list.
            removeExpiredReports(cleanRecords);
            sortReportsByTime(cleanRecords);
        }

        return cleanRecords;
    }

    private static void sortReportsByTime(List<CleanRecord> reports) {
        if (CollectionUtils.isEmpty(reports)) {
            return;
        }

        Collections.sort(reports, new Comparator<CleanRecord>() {
            @Override
            public int compare(CleanRecord o1, CleanRecord o2) {
                // Null records sort last and the rest by timestamp descending, for example 300,
                // 200, 100.
                if (o1 == null && o2 == null) {
                    return 0;
                } else if (o1 == null) {
                    return 1;
                } else if (o2 == null) {
                    return -1;
                }

                return Long.compare(o2.timestamp, o1.timestamp);
            }
        });
    }

    public static long updateNextCleanTime() {
        int interval = TimingCleanHelper.getScanInterval();
        // A zero or negative stored interval falls back to 24 hours, the same as
        // DEFAULT_SCAN_INTERVAL.
        if (interval <= 0) {
            interval = 24;
        }
        Logger.debug(TAG, "updateNextCleanTime: " + interval);
        long nextCleanTime = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(interval);
        TimingCleanHelper.setNextCleanTime(nextCleanTime);
        // Returns the value it just stored, so callers can schedule without reading it back.
        return nextCleanTime;
    }


}
