/*
 * Nested scroll view that claims upward drags for itself until it has scrolled past a header view,
 * so its own content moves before any child can scroll. Past the header, such drags are left to
 * child views instead. Downward drags, short moves and every other action fall through to
 * NestedScrollView's own interception logic.
 */
package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import org.jetbrains.annotations.NotNull;

public class ControlledScrollView extends NestedScrollView {

    private View topView;
    private int topOffY = 0;
    private int touchSlop;
    private int lastY;

    public ControlledScrollView(@NonNull @NotNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public ControlledScrollView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public ControlledScrollView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev == null ){
            return super.onInterceptTouchEvent(ev);
        }
        // Truncated to whole pixels, so the slop test works on integer distances.
        int currentY = (int) ev.getRawY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                int diffY = currentY - lastY;
                //向上滑动且超过最小滑动距离：未滑过顶部view时拦截处理事件
                if (Math.abs(diffY) > touchSlop && diffY < 0){
                    // Example: topView 200px high, topOffY 0: at scrollY 150 this returns true and
                    // intercepts; at 200 it returns false, and NestedScrollView's own check is
                    // skipped for that event.
                    return !isPastTopView();
                }
                // lastY is set only on the down event, so the slop test compares the distance
                // from the down point and a slow drag passes it too.
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void setTopOffY(int topOffY) {
        this.topOffY = topOffY;
    }

    /**
     * With no topView this is always false, so every upward drag past slop is intercepted.
     */
    private boolean isPastTopView() {
        if (topView != null && getScrollY() >= (topView.getHeight()+topOffY) ){
            return true;
        }
        return false;
    }

}
