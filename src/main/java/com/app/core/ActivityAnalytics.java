/*
 * Reports activity pause and resume to MobclickAgent, but only once PermissionPrivacyHelper says
 * the policy dialog has been shown; it also applies the default vendor settings when exactly one
 * activity is started.
 */
package com.app.core;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.navigation.NavigationActivity;

import java.util.List;

public class ActivityAnalytics {
    public static void onActivityPaused(Activity activity) {
        boolean isPolicyShown = PermissionPrivacyHelper.isPolicyDialogShown();
        if (isPolicyShown) {
            MobclickAgent.onPause(activity);
        }
    }

    public static void onActivityResumed(Activity activity) {
        boolean policyShown = PermissionPrivacyHelper.isPolicyDialogShown();

        // Pause is reported for every activity, but resume is skipped for NavigationActivity
        // instances.
        if (!(activity instanceof NavigationActivity) && policyShown) {
            MobclickAgent.onResume(activity);
        }
    }

    public static void checkSingleActivity(Activity activity) {
        List<Activity> activityList = AppContextHolder.getInstance().getStartedActivities();
        // A null list or any count other than one skips the vendor settings.
        if (activityList != null && activityList.size() == 1) {
            ChannelHelper.applyDefaultVendorSettings();
        }
    }
}
