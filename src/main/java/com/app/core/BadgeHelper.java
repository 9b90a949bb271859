package com.app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the launcher icon badge through the badge-count broadcast that badge-aware launchers
 * listen for. Launchers without such a receiver are left alone.
 */
public class BadgeHelper {

    public static void setBadgeCount(Context context, int count) {
        if (context == null) {
            return;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return;
        }
        Intent intent = new Intent(BadgeUtil.ACTION_BADGE_COUNT_UPDATE_ANDROID);
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        try {
            BadgeUtil.sendBadgeWithFallback(context, intent);
        } catch (Exception ignored) {
            // no launcher takes badges
        }
    }
}
