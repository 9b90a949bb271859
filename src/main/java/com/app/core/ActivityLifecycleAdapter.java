/*
 * Supplies empty default handlers for activity lifecycle events, so a subclass overrides only the
 * ones it needs and ignores the rest. Each method receives the affected activity and does nothing
 * here. Besides the pre and post hooks around create, start, resume, pause, stop, save-state and
 * destroy, it declares first-visible and last-gone hooks, whose timing depends on the caller.
 */
package com.app.core;

import android.app.Activity;

public abstract class ActivityLifecycleAdapter {

    public void onActivityPreCreated(Activity activity) {
    }

    public void onActivityPostCreated(Activity activity) {
    }

    public void onActivityPreStarted(Activity activity) {
    }

    public void onActivityPostStarted(Activity activity) {
    }

    public void onActivityPreResumed(Activity activity) {
    }

    public void onActivityPostResumed(Activity activity) {
    }

    public void onActivityPrePaused(Activity activity) {
    }

    public void onActivityPostPaused(Activity activity) {
    }

    public void onActivityPreStopped(Activity activity) {
    }

    public void onActivityPostStopped(Activity activity) {
    }

    public void onActivityPreSaveInstanceState(Activity activity) {
    }

    public void onActivityPostSaveInstanceState(Activity activity) {
    }

    public void onActivityPreDestroyed(Activity activity) {
    }

    public void onActivityPostDestroyed(Activity activity) {
    }

    public void onActivityFirstVisible(Activity activity) {
    }

    public void onActivityLastGone(Activity activity) {
    }
}
