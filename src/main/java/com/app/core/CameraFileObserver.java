/*
 * Watches a directory for every file event and, when a file is created or moved in, arms a
 * one-hour exact alarm that starts CoreService with the external picture scan action. lastScanTime
 * is the observer's only state. While SameDayChecker reports that time as the same day, further
 * events are skipped. Names starting with a dot never schedule anything.
 */
package com.app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import androidx.annotation.Nullable;

import com.zenretec.os.CoreService;

import java.util.concurrent.TimeUnit;

public class CameraFileObserver extends FileObserver {
    private long lastScanTime;

    public CameraFileObserver(String path) {
        super(path, FileObserver.ALL_EVENTS);
        Logger.d("CameraFileObserver-new", path + "");
    }

    @Override
    public void onEvent(int event, @Nullable String img) {

        // ALL_EVENTS is requested in the constructor, so every event except MOVED_TO and CREATE
        // falls to default and is dropped here.
        switch (event) {
            case FileObserver.MOVED_TO:
            case FileObserver.CREATE:
                Logger.d("CameraFileObserver", String.valueOf(img));
                scheduleHourlyScan(img);
                break;
            default:
                break;
        }

    }

    private void scheduleHourlyScan(String img) {
        // Names beginning with "." are skipped, but a null name passes this check and goes on to
        // scheduling.
        if (img != null && img.startsWith(".")){
            return;
        }
        if (SameDayChecker.isSameDay(lastScanTime)) {
            return;
        }

        PendingIntent pendingIntent = null;
        long scheduleTime = 0;
        try {
            Intent intent = new Intent(AppContextHolder.getContext(), CoreService.class)
                    .setAction("action_start_pic_scan_on_external");
            // Request code 3 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for the
            // same intent, so the newest alarm replaces an older one.
            pendingIntent = PendingIntent.getService(AppContextHolder.getContext(), 3, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarmManager = (AlarmManager) AppContextHolder.getContext().getSystemService(Context.ALARM_SERVICE);
            // Example: an event at 10:00 sets the alarm for 11:00 wall-clock time, and RTC_WAKEUP
            // with setExactAndAllowWhileIdle lets it fire while the device is idle.
            scheduleTime = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1);
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    scheduleTime, pendingIntent);
        } catch (Throwable throwable) {
        }

        // Recorded after the try block, so a failure to arm the alarm still blocks further
        // attempts on the same day.
        lastScanTime = System.currentTimeMillis();
        Logger.d("CameraFileObserver", "启动定时器一小时后检测相似模糊图片:" + scheduleTime);
    }
}
