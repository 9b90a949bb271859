/*
 * Decides when to show junk-size notifications and keeps the background junk scan
 * ("action_scan_dump") running on a schedule through CoreService. scheduleAlert posts a notice
 * only when the user setting, the minimum size and both hour-based gaps from CleanPrefs allow it;
 * otherwise it cancels notification 256. checkGarbageAlert makes the same kind of choice for the
 * resident notification. scheduleNextScan compares the stored trigger time with the last clean
 * scan and either starts the scan now or defers it to scheduleScanDump, which arms both an alarm
 * and a main-thread fallback.
 */
package com.app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.os.CoreService;

import java.util.Calendar;

public class CleanAlertManager {
    private static final String TAG = "CleanAlert";

    /**
     * Intent extra holding the wall-clock time the scan was scheduled for.
     */
    public static final String EXTRA_TRIGGER_AT_MILLIS = "key_trigger_at_millis";
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    /**
     * Shared by every scheduleScanDump call; each call clears all of its callbacks, so only the
     * latest delayed scan stays queued.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static volatile boolean pendingAlert;
    /**
     * Kept from the previous scheduleScanDump so that call's alarm can be cancelled before a new
     * one is set; null until the first call.
     */
    private static AlarmManager alarmManager;

    /**
     * check垃圾扫描结果，是否通知
     */
    public static void scheduleAlert(long total) {
        if (shouldAlert(total)) {
            String sizeString = SizeFormatter.formatSizeShort(total);
            CleanAlertManager.postRubbishNotice(AppContextHolder.getContext(), sizeString);
        } else {
            NotificationHelper.getInstance(AppContextHolder.getContext()).cancel(256);
        }
    }

    /**
     * All four conditions must hold, and the gaps are hours converted at 3600000 ms each. Example:
     * with a show gap of 24, a notice posted 20 hours ago gives 20*3600000 < 24*3600000, so no
     * alert.
     */
    private static boolean shouldAlert(long total) {
        return PreferenceReader.getBoolean(AppContextHolder.getContext(), "clean_alert_set", true)
                && total >= CleanPrefs.getCleanNotifyMinSizeBytes()
                && (System.currentTimeMillis() - CleanPrefs.getCleanNotifyTime() >= CleanPrefs.getCleanNotifyShowGap() * 3600000L)
                && (System.currentTimeMillis() - CleanPrefs.getCleanFinishTime() >= CleanPrefs.getCleanNotifyFinishGap() * 3600000L);
    }

    /**
     * Clears the stored alert time, removes notification 256 and asks the service to reset the
     * resident size.
     */
    public static void resetAlert() {
        PreferenceReader.setAlertTime(AppContextHolder.getContext(), 0L);
        NotificationHelper.getInstance(AppContextHolder.getContext()).cancel(256);
        refreshResident(AppContextHolder.getContext());
    }

    /**
     * Returns 17:00 local time on the date daysNum days from today: the date is moved, truncated
     * to midnight, then 17 hours are added. daysNum 0 gives today's 17:00 even if that time has
     * passed.
     */
    public static long getTriggerMillis(int daysNum) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, daysNum);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() + 17 * 60 * 60 * 1000L;
    }

    public static void scheduleNextScan(Context context) {
        long nextStartTime = PreferenceReader.getScanTriggerTime(context);

        // Reads the result stored under id 4; if it is not a CleanScanResult, lastClearScanTime
        // stays 0.
        IScanResult iScanResult = ScanManager.getScanResult(4);
        long lastClearScanTime = 0;
        if (iScanResult instanceof CleanScanResult){
            lastClearScanTime = ((CleanScanResult) iScanResult).getScanTime();
        }
        int backgroundHour = CleanPrefs.getCleanInBgIntervalHours();
        // A zero or negative configured interval falls back to 24 hours.
        if (backgroundHour <= 0){
            backgroundHour = 24; // 默认一天
        }
        long requestScanInterval = 3600 * 1000L*backgroundHour;

        // Example: interval 24 h, last scan at 08:00 and stored trigger at 20:00 the same day give
        // a 12 h gap, below 24 h, so the scan is deferred to 08:00 the next day (last scan plus
        // interval).
        long timeCurrent = nextStartTime - lastClearScanTime;
        if (timeCurrent < requestScanInterval){
            scheduleScanDump(context, requestScanInterval + lastClearScanTime);
            return;
        }

        // Due or overdue: the new trigger time is saved before the service starts, so the next
        // call compares against it.
        if (nextStartTime <= System.currentTimeMillis()) {

            long newTime = System.currentTimeMillis();
            PreferenceReader.saveScanTriggerTime(context, newTime);

            Intent intent = new Intent(context, CoreService.class);
            intent.setAction("action_scan_dump");
            intent.putExtra(EXTRA_TRIGGER_AT_MILLIS, newTime);


            ServiceStarter.startBackgroundService(AppContextHolder.getContext(), intent);
        } else {
            scheduleScanDump(context, nextStartTime);
        }
    }

    public static void showResidentRubbish(Context context, String resSize) {
        // Skipped for a null context, empty text, text equal to the size SettingsManager already
        // holds, or the resident switch off; the service is started only when ServiceStarter
        // reports it is not running.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(resSize)) {
            return;
        }
        if (resSize.equals(SettingsManager.getInstance().getRubbishSize())) {
            return;
        }
        if (!SettingsManager.getSettings().getSettingsSwitchStatus()) {
            return;
        }
        Intent intent = new Intent(context, CoreService.class);
        intent.setAction("resident_view");
        intent.putExtra("action_type", CoreService.ACTION_TYPE_RUBBISH);
        intent.putExtra("rubbish_size", resSize);
        try {
            if (!ServiceStarter.isRunning()) {
                ServiceStarter.startService(context, intent);
            }
        } catch (Throwable e) {
        }
    }

    public static void postRubbishNotice(Context context, String sizeString) {
        // Records the notify time first, so shouldAlert's show gap counts from this notice.
        CleanPrefs.recordCleanNotifyTime();
        NotificationHelper.getInstance(context).showFindSize(sizeString);
    }

    /**
     * 刷新常驻通知
     */
    public static void refreshResident(Context context) {
        // Does nothing while the resident switch is off; otherwise asks CoreService to reset the
        // displayed rubbish size.
        if (!SettingsManager.getSettings().getSettingsSwitchStatus()) {
            return;
        }
        Intent intent = new Intent(context, CoreService.class);
        intent.setAction("resident_view");
        intent.putExtra("action_type", CoreService.ACTION_TYPE_RESET_RUBBISH_SIZE);
        try {
            if (!ServiceStarter.isRunning()) {
                ServiceStarter.startService(context, intent);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Arms the same scan two ways, as an RTC_WAKEUP alarm and as a delayed main-thread runnable,
     * both carrying triggerMillis.
     */
    public static void scheduleScanDump(final Context context, final long triggerMillis) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CoreService.class);
        intent.setAction("action_scan_dump");
        intent.putExtra(EXTRA_TRIGGER_AT_MILLIS, triggerMillis);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras instead of creating a second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            try {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerMillis, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Removes every pending callback on mainHandler, including any earlier scan runnable.
        mainHandler.removeCallbacksAndMessages(null);
        // When triggerMillis is already past, the delay is negative and the Handler runs the
        // runnable as soon as possible.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, CoreService.class);
                intent.setAction("action_scan_dump");
                intent.putExtra(EXTRA_TRIGGER_AT_MILLIS, triggerMillis);

                ServiceStarter.startBackgroundService(AppContextHolder.getContext(), intent);
            }
        }, triggerMillis - System.currentTimeMillis());
    }



    /**
     * 更新扫描时间
     */
    public static void requestScanTimeUpdate() {
        // Asks the service to update the scan time; a failure to start it is printed and ignored.
        try {
            Intent intent = new Intent(AppContextHolder.getContext(), CoreService.class)
            .setAction("action_update_scan_time");
            ServiceStarter.startBackgroundService(AppContextHolder.getContext(), intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查垃圾大小，更新常驻通知
     */
    public static void checkGarbageAlert(long totalSize) {
        long minAlertSize = CleanPrefs.getCleanNotifyMinSizeBytes();
        long finishTime = System.currentTimeMillis() - CleanPrefs.getCleanFinishTime();
        // Strictly greater and more than ten minutes (600000 ms) after the last clean; unlike
        // shouldAlert's >=, a size exactly at the minimum takes the else branch and resets the
        // resident view.
        if (totalSize > minAlertSize && finishTime > 10 * 60 * 1000L) {
            String alertSize = SizeFormatter.formatSizeShort(totalSize) + "垃圾";
            showResidentRubbish(AppContextHolder.getContext(), alertSize);
        } else {
            PreferenceReader.setAlertTime(AppContextHolder.getContext(), 0L);
            refreshResident(AppContextHolder.getContext());
        }
    }
}
