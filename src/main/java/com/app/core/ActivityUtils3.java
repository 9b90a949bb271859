package com.app.core;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Activity state checks and the app's foreground state, read from {@link AppContextHolder}'s
 * lifecycle tracking.
 */
public class ActivityUtils3 {

    /**
     * True for null, or an activity that is finishing or destroyed. Contexts that are not
     * activities count as valid.
     */
    public static boolean isActivityInvalid(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public static boolean isInvalid(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isActivityDestroyed(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isDestroyed(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isActivityDead(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isFinishingOrDestroyed(Context context) {
        return isActivityInvalid(context);
    }

    public static boolean isActivityFinished(Context context) {
        return isActivityInvalid(context);
    }

    /**
     * True for null or an activity that is finishing; a destroyed activity has finished too.
     */
    public static boolean isActivityFinishing(Context context) {
        return isActivityInvalid(context);
    }

    /**
     * The most recently started activity that has not stopped yet, else the resumed one, else
     * null.
     */
    public static Activity getTopActivity() {
        AppContextHolder holder = AppContextHolder.getInstance();
        List<Activity> started = holder.getStartedActivities();
        if (started != null && !started.isEmpty()) {
            return started.get(started.size() - 1);
        }
        return holder.getResumedActivity();
    }

    /**
     * True while at least one of the app's activities is started.
     */
    public static boolean isAppForeground() {
        List<Activity> started = AppContextHolder.getInstance().getStartedActivities();
        return started != null && !started.isEmpty();
    }
}
