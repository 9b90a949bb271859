package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts the app's services. From Android O on, a plain start is refused while the app is in the
 * background; such starts are skipped here, or, for work that must run then, made as foreground
 * service starts. No failure escapes.
 */
public class ServiceStarter {

    /**
     * True when a plain start would be refused now: Android O or later with none of the app's
     * activities started.
     */
    public static boolean isStartBlocked() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ActivityUtils3.isAppForeground();
    }

    /**
     * True while the app runs in the background on Android O or later, where starts are refused.
     */
    public static boolean isRunning() {
        return isStartBlocked();
    }

    /**
     * Starts the service unless starts are blocked.
     *
     * @return whether the start was made
     */
    public static boolean startService(Context context, Intent intent) {
        if (isStartBlocked()) {
            return false;
        }
        return startServiceDirectly(context, intent);
    }

    /**
     * The start of receivers, jobs and alarms: startBackgroundService.
     */
    public static boolean start(Context context, Intent intent) {
        return startBackgroundService(context, intent);
    }

    /**
     * Starts the service without checking first; a refused start returns false.
     */
    public static boolean startServiceDirectly(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            return context.startService(intent) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * For starts from alarms and receivers: while starts are blocked the service is started as a
     * foreground service, which then has to call startForeground. That needs a notification, so
     * without notification permission nothing is started then.
     */
    public static boolean startBackgroundService(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!isStartBlocked()) {
            return startServiceDirectly(context, intent);
        }
        if (!NotificationChannels.canPostNotifications(context)) {
            return false;
        }
        try {
            return context.startForegroundService(intent) != null;
        } catch (Throwable e) {
            return false;
        }
    }
}
