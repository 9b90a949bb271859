package com.app.core;

import androidx.fragment.app.FragmentActivity;

/**
 * Usage access as the protection and app-lock screens check it.
 */
public class ScreenState {

    public static boolean needUsageAccessPermission() {
        return UsageAccessHelper.isAccessNeeded();
    }

    /**
     * True when usage access can still be granted (settings page present, access missing); the
     * screens then send the user there.
     */
    public static boolean isUsageAccessGranted() {
        return UsageAccessHelper.isGranted();
    }

    public static void requestUsageAccess(FragmentActivity activity) {
        UsageAccessHelper.requestAccess(activity);
    }
}
