/*
 * Nested scroll view whose drag interception depends on the direction and length of the gesture,
 * and can be turned off with setNeedScroll.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import org.jetbrains.annotations.NotNull;

/**
 * 仅在纵向滑动超过触摸阈值时拦截事件的ScrollView
 */
public class JudgeNestedScrollView extends NestedScrollView {
    private float lastX, lastY;
    /**
     * Sums of absolute per-event movement since ACTION_DOWN, so back-and-forth motion keeps adding
     * up.
     */
    private float totalDx, totalDy;
    private boolean needScroll = true;
    private int     touchSlop;

    public JudgeNestedScrollView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public JudgeNestedScrollView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JudgeNestedScrollView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Platform distance a touch must travel before it counts as a drag, scaled for the screen
        // density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // Unmasked, so a second finger's pointer-down and pointer-up events match no case and go
        // straight to NestedScrollView.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                totalDx = 0;
                totalDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = ev.getX();
                float y = ev.getY();
                totalDx = totalDx + Math.abs(x - lastX);
                totalDy = totalDy + Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // A move whose total is at least as horizontal as vertical is never intercepted
                // and stays with the children.
                if (totalDx >= totalDy) {
                    return false;
                }
                // Example: with a touch slop of 16, totals of 5 across and 20 down intercept when
                // needScroll is true, while 5 and 12 do not.
                if (totalDy >= touchSlop) {
                    if (needScroll) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        // ACTION_DOWN and every other unhandled action still reach NestedScrollView, so its own
        // gesture tracking sees them.
        return super.onInterceptTouchEvent(ev);
    }
}
