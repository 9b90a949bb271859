/*
 * Frame layout that, on each touch event it dispatches, tells its parent whether it may intercept,
 * based on how far the touch has moved from where the first finger went down. A mostly vertical
 * drag lets the parent intercept; a drag at least as horizontal as it is vertical keeps the parent
 * out.
 */
package com.zenretec.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;

public class InterceptTouchFramelayout extends FrameLayout {

    public static final int DIRECTION_NONE       = 0;
    public static final int DIRECTION_HORIZONTAL = 1;
    public static final int DIRECTION_VERTICAL   = 2;
    private int   touchState;
    private float currentX;
    private float downX;
    private float currentY;
    private float downY;

    public InterceptTouchFramelayout(Context mContext) {
        super(mContext);
        touchState = DIRECTION_NONE;
        currentX = 0.0f;
        downX = 0.0f;
        currentY = 0.0f;
        downY = 0.0f;
    }

    public InterceptTouchFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InterceptTouchFramelayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr,defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        MotionEventCompat.getActionMasked(event);
        currentX = event.getX();
        currentY = event.getY();
        // Unmasked, ACTION_DOWN matches only the first pointer's down, not later pointers.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = currentX;
            downY = currentY;
        }
        // Example: down at (100,100) and now at (110,140) gives 10 and 40, so the parent may
        // intercept; on ACTION_DOWN both are 0, so interception is refused from the start of the
        // gesture.
        float absAux1 = Math.abs(currentX - downX);
        float absAux2 = Math.abs(currentY - downY);
        if (downX <= currentX || downX >= currentX) {
            if (absAux1 < absAux2) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The request is sent before normal dispatch, so children still receive every event.
        return super.dispatchTouchEvent(event);
    }
}
