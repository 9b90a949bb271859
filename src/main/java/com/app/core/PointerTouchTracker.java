/*
 * Makes the fling detector read coordinates from a single tracked finger during multi-touch.
 * onTouchEvent updates the active pointer id on down, up, cancel and pointer-up events and turns
 * that id into an index for the current event. Only then does it pass the event to the superclass,
 * whose coordinate reads go through the overridden getX and getY using that index.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class PointerTouchTracker extends FlingGestureDetector {

    public PointerTouchTracker(final Context context) {
        super(context);
    }

    private static final int INVALID_POINTER_ID = -1;
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Index of the active pointer within the latest event. It is recomputed on every event because
     * pointer indices shift as fingers are added or lifted.
     */
    private int activePointerIndex = 0;

    @Override
    float getX(final MotionEvent e) {
        if (null == e)
            return 0;

        // If the stored index is not valid for this event, such as -1 from findPointerIndex, the
        // exception is caught and the first pointer's X is used instead.
        try {
            return e.getX(activePointerIndex);
        } catch (Exception ex) {
            return e.getX();
        }
    }

    @Override
    float getY(final MotionEvent e) {
        if (null == e)
            return 0;

        try {
            return e.getY(activePointerIndex);
        } catch (Exception ex) {
            return e.getY();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = ViewPostHelper.getByteValue(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // The active pointer went up, so switch to the other one
                    final int newPointerIndex = (pointerIndex == 0 ? 1 : 0);
                    activePointerId = ev.getPointerId(newPointerIndex);
                    // The inherited lastX and lastY take the new pointer's position at the moment
                    // of the switch.
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }

        // With no active pointer, id 0 is looked up. findPointerIndex returns -1 when that id is
        // absent, and getX and getY then fall back to the first pointer.
        final int ptId = activePointerId == INVALID_POINTER_ID ? 0 : activePointerId;
        activePointerIndex = ev.findPointerIndex(ptId);

        return super.onTouchEvent(ev);
    }

}
