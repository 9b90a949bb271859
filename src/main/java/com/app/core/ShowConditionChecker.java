package com.app.core;

import android.content.Context;

public class ShowConditionChecker {

    /**
     * True only if context is non-null, this app has no activities, usage access is not
     * restricted, accessibility is enabled, and SocialAppFilter.shouldFilter() returns true.
     */
    public static boolean shouldShowLock(Context context) {
        if (context == null) {
            return false;
        }

        // 当前的应用是否在前台，及前台activity是否处于显示中
        if (ApplicationUtils.hasActivities()) {
            return false;
        }

        if (UsageAccessHelper.isRestricted()) {
            return false;
        }

        if (!AccessibilityUtils2.isEnabled(context)) {
            return false;
        }

        if (!SocialAppFilter.shouldFilter()) {
            return false;
        }

        return true;
    }
}
