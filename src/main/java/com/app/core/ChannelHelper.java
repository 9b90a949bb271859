package com.app.core;

/**
 * Keeps the launcher icon badge of vendor launchers in step with the app's own notifications:
 * a posted reminder sets it, opening the app clears it.
 */
public class ChannelHelper {

    public static void applyVendorSetting(int count) {
        if (AppContextHolder.getContext() != null) {
            BadgeHelper.setBadgeCount(AppContextHolder.getContext(), count);
        }
    }

    public static void applyDefaultVendorSettings() {
        applyVendorSetting(0);
    }
}
