package com.app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Whether the system's battery optimization leaves this app alone, and the system request to
 * exempt it.
 */
public class BatteryOptimizationHelper {

    public static boolean isBatteryOptimizationIgnored() {
        Context context = AppContextHolder.getContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager == null || powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isOptimizationNeeded() {
        return !isBatteryOptimizationIgnored();
    }

    /**
     * Opens the system dialog that exempts the app; false when it could not be opened.
     */
    public static boolean requestIgnoreBatteryOptimization() {
        Context context = AppContextHolder.getContext();
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
