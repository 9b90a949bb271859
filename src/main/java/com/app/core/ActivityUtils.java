/*
 * Reports whether an Activity is null, finishing or already destroyed.
 */
package com.app.core;

import android.app.Activity;

public class ActivityUtils {

    //是否已经销毁/结束
    public static boolean isActivityDead(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
