package com.zenretec.library.ui.widget;

import android.content.Context;
import android.view.MotionEvent;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * Sliding pane used to swipe a page away sideways. A touch the layout cannot handle (for example
 * a pointer it lost track of) is ignored instead of crashing.
 */
public class MySlidingPaneLayout extends SlidingPaneLayout {

    public MySlidingPaneLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
