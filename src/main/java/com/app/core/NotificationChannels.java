package com.app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationChannels {
    public static final String CHANNEL_RESIDENT = "resident";
    public static final String CHANNEL_KEEP = "keep";
    public static final String CHANNEL_NORMAL = "normal";
    public static final String CHANNEL_RESIDENT_NAME = "常驻快捷工具";
    public static final String CHANNEL_NORMAL_NAME = "消息提示";

    public static boolean canPostNotifications(Context context) {
        // Below API 33 this is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ActivityDismisser.hasNotificationPermission(context);
        }

        return true;
    }

    public static NotificationCompat.Builder createNotificationBuilder(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Reflection is used here. If the lookup fails, the fallback below builds without a
            // channel id.
            try {
                return NotificationCompat.Builder.class.getConstructor(Context.class, String.class)
                        .newInstance(AppContextHolder.getContext(), channelId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return new NotificationCompat.Builder(AppContextHolder.getContext());
    }

    public static void createNotificationChannels(Context context) {
        // This runs before the null check, so context reaches canPostNotifications as given.
        if (!canPostNotifications(context)) {
            return;
        }

        // Notification channels exist only on API 26 and later.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // early out
            return;
        }

        // The resident channel is low importance. The normal one is high importance without
        // vibration.
        NotificationChannel residentChannel = new NotificationChannel(
                CHANNEL_RESIDENT,
                CHANNEL_RESIDENT_NAME,
                NotificationManager.IMPORTANCE_LOW);

        NotificationChannel normalChannel = new NotificationChannel(
                CHANNEL_NORMAL,
                CHANNEL_NORMAL_NAME,
                NotificationManager.IMPORTANCE_HIGH);

        normalChannel.enableVibration(false);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Re-creating an existing channel does not change its importance, so later edits here
            // do not reach existing installs.
            notificationManager.createNotificationChannel(residentChannel);
            notificationManager.createNotificationChannel(normalChannel);
        }
    }

}
