/*
 * Decides on every touch move whether the parent may intercept the gesture, so a RecyclerView
 * inside this layout and the outer NestedScrollView can share vertical drags. Callers must set
 * scrollView first; while it is null every event passes straight to the default dispatch. topView
 * plus topOffY mark how far the outer scroll must travel before upward drags stay here, and
 * childView decides when downward drags go back to the parent.
 */
package com.zenretec.ui.dumpclean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class ControlledScrollFrameLayout  extends FrameLayout {

    /**
     * Device-scaled minimum distance in pixels that counts as a drag.
     */
    private int touchSlop;

    /**
     * True when the finger moves up the screen (Y decreasing), meaning content scrolls down;
     * updated on each accepted move.
     */
    public boolean scrollingDown = true;
    public NestedScrollView scrollView;
    public RecyclerView childView;
    /**
     * Raw screen Y of the last accepted point; screen coordinates stay stable while this layout
     * itself is moved by the outer scroll.
     */
    public float lastY;
    public View topView;
    private int topOffY = 0;

    public ControlledScrollFrameLayout(@NonNull @NotNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public ControlledScrollFrameLayout(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public ControlledScrollFrameLayout(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null || getParent()==null || scrollView==null ){
            return super.dispatchTouchEvent(ev);
        }
        float currentY = ev.getRawY();
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastY = currentY;
                // Blocks the parent from the start so the decision waits for the first real move.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                //滑动距离过小，不做处理
                if (Math.abs(currentY-lastY)<touchSlop){
                    // Returns without dispatching to children and without updating lastY, so slop
                    // is measured from the last accepted point: with slop 8, three 3px moves give
                    // 3, 6, then 9 and the third is accepted.
                    return false;
                }
                // Example: lastY 500, currentY 480 gives -20, so scrollingDown is true.
                scrollingDown = currentY -lastY<0;
                if (scrollingDown){  //向上滑动
                    // Example: topView 300px high and topOffY 20 keep the parent blocked only once
                    // scrollY reaches 320; a null topView always lets the parent intercept.
                    if (topView != null && scrollView.getScrollY() >= (topView.getHeight()+topOffY)){
                        getParent().requestDisallowInterceptTouchEvent(true); //滑动底部到达顶部，禁止向父布局传递滑动事件
                    }else {
                        getParent().requestDisallowInterceptTouchEvent(false); //滑动底部未到达顶部，允许向父布局传递滑动事件
                    }
                }else { //向下滑动
                    // canScrollVertically(-1) false means the list is already at its top; a null
                    // childView keeps the parent blocked.
                    if (childView != null && !childView.canScrollVertically(-1)){
                        getParent().requestDisallowInterceptTouchEvent(false); //滑动到顶部,允许向父布局传递滑动事件
                    }else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                }
                lastY = currentY;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cleared so the next gesture starts fresh from its own down event.
                lastY =0;
                break;
            case MotionEvent.ACTION_UP:
                lastY=0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setChildView(RecyclerView childView) {
        this.childView = childView;
    }
    public void setTopView(View topView) {
        this.topView = topView;
    }
    public void setTopOffY(int topOffY) {
        this.topOffY = topOffY;
    }
}
