package com.app.core;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Whether an activity can still be used: gone means null, finishing or destroyed.
 */
public class ActivityStateUtils {

    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Also gone once the activity's fragment manager is destroyed.
     */
    public static boolean isFragmentActivityGone(FragmentActivity activity) {
        return isActivityGone(activity) || activity.getSupportFragmentManager().isDestroyed();
    }

    public static boolean isActivityFinishing(Activity activity) {
        return isActivityGone(activity);
    }
}
