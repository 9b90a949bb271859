/*
 * Schedules and runs automatic junk cleaning. setAlert arms an RTC_WAKEUP alarm and a matching
 * main-thread Handler callback, and both start CoreService with the scan action and timing-clean
 * extras. initAlert chooses the trigger time from stored settings and the last scan, and
 * cancelAlert removes both triggers. startClean hands the latest scan's groups to JunkCleanManager
 * and starts the background clean service. updateAutoCleanTime then arms the next alert, so each
 * clean schedules the next one.
 */
package com.app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.melrevik.libclean.BackgroundDoSomethingService;
import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.os.CoreService;

import ex.f.TCNActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class TimingCleanScheduler {
    public static final String KEY_IS_TIMING_CLEAN = "key_is_timing_clean";
    public static final String KEY_TRIGGER_AT_MILLIS = "key_trigger_at_millis";
    private static final String TAG = "TimingClean";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile TimingCleanScheduler instance;
    private AlarmManager alarmManager;
    /**
     * setAlert and updateAutoCleanTime reset this to false, and only setCleaning can set it true.
     */
    private volatile boolean cleaning;
    /**
     * Bound to the main looper, so the backup runnable from setAlert runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private TimingCleanScheduler() {
    }

    static void startCleanService(Context context, long triggerAtMillis) {
        dispatchCleanIntent(context, triggerAtMillis);
    }

    public static TimingCleanScheduler getInstance() {
        if (instance == null) {
            synchronized (TimingCleanScheduler.class) {
                if (instance == null) {
                    instance = new TimingCleanScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Carries the trigger time as an extra alongside the flag marking a timing clean.
     */
    private static Intent buildCleanIntent(Context context, long triggerAtMillis) {
        Intent intent = new Intent(context, CoreService.class);
        intent.setAction("action_scan_dump");
        intent.putExtra(KEY_IS_TIMING_CLEAN, true);
        intent.putExtra(KEY_TRIGGER_AT_MILLIS, triggerAtMillis);
        return intent;
    }

    /**
     * In startClean the figure passed here is the value from randomDelay, and nothing is shown
     * when it is 0.
     */
    private void showNotify(int cleanedSize) {
        Logger.d(TAG, "showNotify: cleanedSize = " + cleanedSize);
        if (cleanedSize > 0) {
            TCNActivity.start(ActivityTracker2.getContext(), cleanedSize);
        }
    }

    private static void dispatchCleanIntent(Context context, long triggerAtMillis) {
        // Starts the service with the tracked context. The given context only builds the intent.
        ServiceStarter.startService(ActivityTracker2.getContext(), buildCleanIntent(context, triggerAtMillis));
    }

    /**
     * Order matters: the last-clean time is saved first, then the next time is computed and saved,
     * and then the alarm is armed for it.
     */
    private void updateAutoCleanTime() {
        Logger.d(TAG, "updateAutoCleanTime: ");
        TimingCleanHelper.setLastCleanTime(System.currentTimeMillis());
        long nextCleanTime = TimingCleanHelper.updateNextCleanTime();
        TimingCleanHelper.setNextCleanTime(nextCleanTime);
        setAlert(ActivityTracker2.getContext(), nextCleanTime);
        cleaning = false;
    }

    public void setCleaning(boolean cleaning) {
        this.cleaning = cleaning;
    }

    public void cancelAlert() {
        Logger.d(TAG, "cancelAlert: ");
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacksAndMessages(null);
        }
        // PendingIntent matching ignores extras, so this matches the alarm set by setAlert
        // whatever trigger time is stored. AlarmManager is asked
        // to cancel only if setAlert stored one earlier in this process.
        PendingIntent pendingIntent = PendingIntent.getService(ActivityTracker2.getContext(), 0, buildCleanIntent(ActivityTracker2.getContext(), TimingCleanHelper.getNextCleanTime()), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager currentAlarmManager = alarmManager;
        if (currentAlarmManager != null) {
            currentAlarmManager.cancel(pendingIntent);
        }
        TimingCleanHelper.removeNextCleanTime();
    }

    public int randomDelay() {
        // Returns 0 when the feature is off. Otherwise the result lies in [s, 300], where s is the
        // stored scan trash size, or a random 0 to 19 when that is 0. Example: s = 120 gives
        // nextInt(181) + 120, so 120 to 300. s must not exceed 300, or nextInt throws
        // IllegalArgumentException.
        if (!TimingCleanHelper.isTimingCleanEnabled()) {
            return 0;
        }
        int scanTrashSize = TimingCleanHelper.getScanTrashSize();
        Random random = new Random();
        if (scanTrashSize == 0) {
            scanTrashSize = random.nextInt(20);
        }
        return random.nextInt((300 - scanTrashSize) + 1) + scanTrashSize;
    }

    public void initAlert(Context context) {
        Logger.d(TAG, "initAlert: ");
        if (!TimingCleanHelper.isTimingCleanEnabled()) {
            Logger.w(TAG, "initAlert: 本地开关关闭");
            return;
        }
        long nextCleanTime = TimingCleanHelper.getNextCleanTime();
        IScanResult scanResult = ScanManager.getScanResult(4);
        // scanTime is 0 when there is no CleanScanResult, which makes the first branch below
        // depend on nextCleanTime alone.
        long scanTime = scanResult instanceof CleanScanResult ? ((CleanScanResult) scanResult).getScanTime() : 0;
        long lastCleanTime = TimingCleanHelper.getLastCleanTime();
        int scanInterval = TimingCleanHelper.getScanInterval();
        // A non-positive stored interval falls back to 24 hours.
        if (scanInterval <= 0) {
            scanInterval = 24;
        }
        // Three cases. If the stored next time is at most one interval after the last scan, the
        // alert goes one interval after the last clean. Otherwise, if the next time is past, it
        // moves forward one interval, is saved and used. Else it is kept. Example with 24 h: scan
        // at 10:00 and next at 09:00 the next day is 23 h, so case one applies.
        if (nextCleanTime - scanTime <= TimeUnit.HOURS.toMillis(((long) scanInterval))) {
            setAlert(context, lastCleanTime + TimeUnit.HOURS.toMillis((long) scanInterval));
        } else if (nextCleanTime < System.currentTimeMillis()) {
            long millis = nextCleanTime + TimeUnit.HOURS.toMillis((long) scanInterval);
            TimingCleanHelper.setNextCleanTime(millis);
            setAlert(context, millis);
        } else {
            setAlert(context, nextCleanTime);
        }
    }

    public boolean isCleaning() {
        return cleaning;
    }

    public void setAlert(final Context context, final long triggerAtMillis) {
        if (context == null) {
            return;
        }
        Logger.d(TAG, "setAlert: " + DateFormatUtil.format(triggerAtMillis, "yyyy-MM-dd HH:mm:ss"));
        if (!TimingCleanHelper.isTimingCleanEnabled()) {
            Logger.w(TAG, "setAlert: 本地开关关闭");
            return;
        }
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so the
        // service receives the new trigger time.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, buildCleanIntent(context, triggerAtMillis), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager previousAlarmManager = alarmManager;
        if (previousAlarmManager != null) {
            previousAlarmManager.cancel(pendingIntent);
        }
        // Fetched again on each call and kept in the field so cancelAlert can reach it.
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        AlarmManager newAlarmManager = alarmManager;
        if (newAlarmManager != null) {
            try {
                // Wall-clock time that wakes the device. A failure is only printed.
                newAlarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cleaning = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // A trigger time already past gives a negative delay, and Handler runs such a callback
            // as soon as it can.
            long delay = triggerAtMillis - System.currentTimeMillis();
            Logger.d(TAG, "setAlert: delay: " + delay);
            // Backup trigger in case the alarm is not delivered while the process is alive
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TimingCleanScheduler.startCleanService(context, triggerAtMillis);
                }
            }, delay);
        }
    }

    /**
     * Nothing happens unless scan result 4 is a CleanScanResult with groups and a non-zero total
     * size. The callback receives a copy of the groups before clearAndRebuild runs on the scan
     * result. The background clean then starts and the next alert is armed.
     */
    public void startClean() {
        List list;
        Logger.d(TAG, "startClean: ");
        IScanResult scanResult = ScanManager.getScanResult(4);
        long totalSize = 0;
        if (scanResult instanceof CleanScanResult) {
            CleanScanResult cleanScanResult = (CleanScanResult) scanResult;
            List groupsCopy = cleanScanResult.getGroupsCopy();
            totalSize = cleanScanResult.getTotalSize();
            list = groupsCopy;
        } else {
            list = null;
        }
        if (!(list == null || totalSize == 0)) {
            JunkCleanManager.getInstance(GlobalConfig.getContext()).setCallback(new CleanSessionTask(new ArrayList(list), totalSize));
            CleanPrefs2.addCleanSize(ActivityTracker2.getContext(), totalSize);
            ((CleanScanResult) scanResult).clearAndRebuild();
            BackgroundDoSomethingService.startClean(GlobalConfig.getContext(), "", "");
            updateAutoCleanTime();
            // The report and notification both use this random value, not totalSize.
            int randomDelay = randomDelay();
            TimingCleanHelper.addReport(randomDelay);
            showNotify(randomDelay);
        }
    }
}
