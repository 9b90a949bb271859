package com.app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zenretec.os.CoreService;

/**
 * Keep-alive by alarm: starts CoreService (alive type "alarm") every given number of seconds.
 */
public class ActivateAlarmManager {
    private static final int REQUEST_CODE = 9527;
    private static final ActivateAlarmManager INSTANCE = new ActivateAlarmManager();

    private ActivateAlarmManager() {
    }

    public static ActivateAlarmManager getInstance() {
        return INSTANCE;
    }

    private PendingIntent buildIntent(Context context) {
        Intent intent = new Intent(context, CoreService.class);
        intent.putExtra(KeepAliveManager.ALIVE_TYPE_EXTRA, "alarm");
        return PendingIntent.getService(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void start(long intervalSeconds) {
        Context context = AppContextHolder.getContext();
        if (context == null || intervalSeconds <= 0) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        long interval = intervalSeconds * 1000L;
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval, interval, buildIntent(context));
    }

    public void stop() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(buildIntent(context));
        }
    }
}
