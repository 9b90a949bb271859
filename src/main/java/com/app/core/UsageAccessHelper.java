package com.app.core;

import android.app.Activity;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

/**
 * Usage access (the app usage statistics permission), read through {@link UsageAccessChecker}.
 */
public class UsageAccessHelper {

    public static boolean isAccessGranted() {
        return UsageAccessChecker.hasUsageStatsPermission();
    }

    /**
     * True when access can still be granted: the system has the settings page and the app does
     * not hold access yet. Callers then ask for it.
     */
    public static boolean isGranted() {
        return UsageAccessChecker.canRequestUsageAccess();
    }

    public static boolean isAccessNeeded() {
        return UsageAccessChecker.canRequestUsageAccess();
    }

    /**
     * True while the app lacks usage access, so it cannot tell which app is in front.
     */
    public static boolean isRestricted() {
        return !UsageAccessChecker.hasUsageStatsPermission();
    }

    /**
     * Opens the usage access settings, on this app's entry where the system supports it.
     */
    public static void requestAccess(Activity activity) {
        AccessibilityUtils2.openSettingsPage(activity, Settings.ACTION_USAGE_ACCESS_SETTINGS);
    }

    public static void requestPermission(Activity activity) {
        requestAccess(activity);
    }

    public static void requestUsageAccess(FragmentActivity activity) {
        requestAccess(activity);
    }

    public static void startUsageAccessSettings(FragmentActivity activity) {
        requestAccess(activity);
    }
}
