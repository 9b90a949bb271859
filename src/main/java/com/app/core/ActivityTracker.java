package com.app.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link AppContextHolder}'s tracking, with a way to close every activity still alive, as done
 * before the process is killed after a crash.
 */
public class ActivityTracker extends AppContextHolder {

    public void finishAllActivities() {
        // A copy, since each finish may remove the activity from the tracked list.
        List<Activity> activities = new ArrayList<>(getInstance().getCreatedActivities());
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
