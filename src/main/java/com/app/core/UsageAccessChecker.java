/*
 * Checks whether the Usage Access settings screen exists and whether this app holds the
 * get_usage_stats app-op. canRequestUsageAccess combines the two and is true only when the screen
 * exists and access is not yet allowed. Every method reads the application context from
 * GlobalConfig.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class UsageAccessChecker {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasUsageStatsPermission() {
        boolean available = isUsageAccessSettingAvailable();
        boolean granted = false;
        // Without the settings screen, access is reported missing without asking AppOpsManager.
        if (!available) {
            return false;
        }
        try {
            AppOpsManager appOpsManager = (AppOpsManager) GlobalConfig.getContext().getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return false;
            }
            // Only MODE_ALLOWED counts as granted. Every other mode, and any Throwable,
            // yields false.
            if (appOpsManager.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), GlobalConfig.getContext().getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                granted = true;
            }
        } catch (Throwable th) {
        }
        return granted;
    }

    public static boolean isUsageAccessSettingAvailable() {
        ActivityInfo activityInfo = null;
        try {
            // Any failure leaves activityInfo null, so the result is
            // false.
            activityInfo = new Intent("android.settings.USAGE_ACCESS_SETTINGS").resolveActivityInfo(GlobalConfig.getContext().getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Throwable th) {
        }
        if (activityInfo != null) {
            return true;
        }
        return false;
    }

    public static boolean canRequestUsageAccess() {
        // hasUsageStatsPermission repeats the screen lookup, so the settings intent is resolved
        // twice per call.
        if (isUsageAccessSettingAvailable() && !hasUsageStatsPermission()) {
            return true;
        }
        return false;
    }
}
