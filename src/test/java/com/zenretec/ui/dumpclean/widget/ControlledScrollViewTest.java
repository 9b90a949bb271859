package com.zenretec.ui.dumpclean.widget;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControlledScrollViewTest {

    /** An upward drag in steps each shorter than the touch slop is taken once it has gone past the slop. */
    @Test
    public void slowUpwardDragIsIntercepted() {
        ControlledScrollView view = new ControlledScrollView(RuntimeEnvironment.getApplication());
        int step = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() - 1;
        view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        boolean taken = false;
        for (int i = 1; i <= 3 && !taken; i++) {
            taken = view.onInterceptTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 0, 500 - i * step, 0));
        }
        assertTrue(taken);
    }
}
