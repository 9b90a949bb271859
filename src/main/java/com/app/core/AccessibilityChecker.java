package com.app.core;

import android.app.Activity;

/**
 * Waits for the user to turn on the app's accessibility service, then brings the waiting
 * activity back to the front.
 */
public class AccessibilityChecker extends ActivityRestartCallback {
    private final Activity activity;

    public AccessibilityChecker(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public boolean onWorkSchedule(Thread taskThread) {
        // True (work done) once the service is enabled.
        return AccessibilityUtils2.isAccessibilityEnabled(activity);
    }
}
