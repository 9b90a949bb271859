/*
 * Feeds touch events into a VelocityTracker. When a gesture ends, it stores the x and y velocity
 * and recycles the tracker, so the next gesture obtains a fresh one.
 */
package com.app.core;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import androidx.annotation.Nullable;

public class VelocityTrackerHelper {
    @Nullable
    private VelocityTracker velocityTracker;
    private float xVelocity;
    private float yVelocity;

    public void addEvent(MotionEvent event) {
        // Masking with 255 drops the pointer index and keeps the action code. 1 is ACTION_UP and 3
        // is ACTION_CANCEL.
        int action = event.getAction() & 255;
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        if (action == 1 || action == 3) {
            // Units of 1 give pixels per millisecond. Example: 300 px moved in 100 ms reads as
            // 3.0.
            this.velocityTracker.computeCurrentVelocity(1);
            this.xVelocity = this.velocityTracker.getXVelocity();
            this.yVelocity = this.velocityTracker.getYVelocity();
            VelocityTracker tracker = this.velocityTracker;
            if (tracker != null) {
                tracker.recycle();
                this.velocityTracker = null;
            }
        }
    }

    public float getXVelocity() {
        return this.xVelocity;
    }

    public float getYVelocity() {
        return this.yVelocity;
    }
}
