/*
 * Null-tolerant lifecycle checks that tell callers whether a Context, Activity or FragmentActivity
 * can still be used.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public class ActivityUtils2 {
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }
        // Only an Activity context can be destroyed or finishing; any other non-null Context is
        // treated as valid.
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            return !isActivityDestroyed(activity);
        }
        return true;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed, so callers need no separate null check.
        return activity == null || activity.isDestroyed() || activity.isFinishing();
    }

    public static boolean isFragmentActivityDestroyed(FragmentActivity activity) {
        return activity == null || activity.getSupportFragmentManager() == null || activity.getSupportFragmentManager().isDestroyed() || activity.isFinishing();
    }
}
