package com.app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

/**
 * The app's notification permission: whether notifications may be posted, asking for the
 * runtime permission (Android 13 and later) and opening the notification settings.
 */
public class ActivityDismisser {

    private static final int REQUEST_POST_NOTIFICATIONS = 0x4e;

    /**
     * True when the runtime notification permission is held, which only Android 13 and later ask
     * for.
     */
    public static boolean hasNotificationPermission(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the runtime notification permission when it is missing; nothing happens before
     * Android 13 or for a finishing activity.
     */
    public static void askNotificationPermission(Activity activity) {
        if (ActivityUtils3.isActivityInvalid(activity) || hasNotificationPermission(activity)) {
            return;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_POST_NOTIFICATIONS);
    }

    /**
     * Whether the user lets the app show notifications at all.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        return areNotificationsEnabled(context);
    }

    public static boolean isEnabled(Context context) {
        return areNotificationsEnabled(context);
    }

    /**
     * True while notifications are off, so the notification bar features cannot work.
     */
    public static boolean needsNotificationBarPermission(Context context) {
        return !areNotificationsEnabled(context);
    }

    /**
     * Opens the app's notification settings.
     *
     * @return whether a settings page was opened
     */
    public static boolean openNotificationSettings(Activity activity) {
        if (ActivityUtils3.isActivityInvalid(activity)) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        try {
            activity.startActivity(intent);
            return true;
        } catch (Throwable e) {
            // Some systems lack the page; the app's details page has the switch too.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            try {
                activity.startActivity(details);
                return true;
            } catch (Throwable ignored) {
                return false;
            }
        }
    }

    public static void openNotificationBarSettings(Activity activity) {
        openNotificationSettings(activity);
    }

    /**
     * Opens the notification settings only while notifications are off.
     *
     * @return whether a settings page was opened
     */
    public static boolean requestNotificationPermission(Activity activity) {
        if (activity == null || areNotificationsEnabled(activity)) {
            return false;
        }
        return openNotificationSettings(activity);
    }
}
