/*
 * Implements a timer-monitor callback that waits for usage access and then relaunches the held
 * activity. onWorkSchedule reports the work done as soon as UsageAccessHelper says access is
 * granted. onWorkFinish then posts restartActivity through ThreadUtils, which starts the same
 * activity class again.
 */
package com.app.core;

import android.app.Activity;
import android.content.Intent;

import com.zenretec.util.monitor.TimerWorkMonitor;

public class ActivityRestartCallback implements TimerWorkMonitor.ITimerCallback {
    private Activity activity;

    public ActivityRestartCallback(Activity activity) {
        this.activity = activity;
    }

    private void restartActivity() {
        Intent intent = new Intent();
        // Targets the activity's own runtime class, so a subclass relaunches itself rather than a
        // base class.
        intent.setClass(this.activity, this.activity.getClass());
        // These bring this activity class to the front and finish the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.activity = null;
    }

    @Override // com.zenretec.util.monitor.TimerWorkMonitor.ITimerCallback
    public boolean onWorkSchedule(Thread taskThread) {
        // True (work done) once usage access has been granted.
        return UsageAccessHelper.isAccessGranted();
    }

    @Override // com.zenretec.util.monitor.TimerWorkMonitor.ITimerCallback
    public void onWorkStart(Thread taskThread) {
    }

    @Override // com.zenretec.util.monitor.TimerWorkMonitor.ITimerCallback
    public void onWorkFinish(boolean timeout, Thread taskThread) {
        // Only a finish without timeout restarts the activity. The restart is posted rather than
        // run on taskThread.
        if (this.activity != null && !timeout) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    ActivityRestartCallback.this.restartActivity();
                }
            });
        }
    }
}
