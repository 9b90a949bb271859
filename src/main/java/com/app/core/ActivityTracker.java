package com.app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link AppContextHolder}'s tracking, with a way to close every activity still alive, as done
 * before the process is killed after a crash. Registered by AppStarter, it hands each page's start
 * and stop to LaunchSessionTracker (page visits and launch sessions of the app's log client).
 */
public class ActivityTracker extends AppContextHolder implements Application.ActivityLifecycleCallbacks {

    public void finishAllActivities() {
        // A copy, since each finish may remove the activity from the tracked list.
        List<Activity> activities = new ArrayList<>(getInstance().getCreatedActivities());
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LaunchSessionTracker.onActivityStart(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LaunchSessionTracker.onActivityStop(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
