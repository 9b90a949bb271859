package com.app.core;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.zenretec.ui.filebrowser.photoview.gestures.GestureDetector;
import com.zenretec.ui.filebrowser.photoview.gestures.OnGestureListener;

/**
 * Detects single-pointer drags and flings. It never reports scaling.
 */
public class FlingGestureDetector implements GestureDetector {

    private static final String TAG = "CupcakeGestureDetector";
    protected OnGestureListener listener;
    final float minimumFlingVelocity;
    final float touchSlop;
    float lastX;
    float lastY;
    private VelocityTracker velocityTracker;
    private boolean isDragging;

    public FlingGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    float getX(MotionEvent e) {
        if (e == null) {
            return 0f;
        }
        return e.getX();
    }

    float getY(MotionEvent e) {
        if (e == null) {
            return 0f;
        }
        return e.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // ev must be non-null here even though getX/getY accept null. getAction is compared
        // unmasked, so secondary-pointer down/up actions match no case and are ignored.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                } else {
                    Log.i(TAG, "Velocity tracker is null");
                }
                lastX = getX(ev);
                lastY = getY(ev);
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getX(ev);
                final float y = getY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;
                // The slop test measures from the down position. Once it passes, dragging stays
                // true until the next ACTION_DOWN.
                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }
                if (isDragging) {
                    // The listener must be set before a drag starts, because it is called without
                    // a null check.
                    listener.onDrag(dx, dy);
                    // lastX/lastY advance only while dragging, so the first onDrag delta carries
                    // the whole distance. For example, a 10 px move against an 8 px slop arrives
                    // as a single dx of 10.
                    lastX = x;
                    lastY = y;
                    // Velocity tracker
                    if (null != velocityTracker) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastX = getX(ev);
                        lastY = getY(ev);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(ev);
                        // 1000 gives pixels per second, the same unit as minimumFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);

                        final float vX = velocityTracker.getXVelocity();
                        final float vY = velocityTracker.getYVelocity();

                        // If the velocity reaches minVelocity, call
                        // listener
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumFlingVelocity) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }

        // Every event is reported as consumed, whatever the action.
        return true;
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

}
