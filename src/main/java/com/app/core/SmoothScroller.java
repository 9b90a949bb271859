/*
 * Provides a Scroller whose scrolls run for its own stored duration instead of the requested one.
 * It also offers a helper that installs such a scroller into a ViewPager.
 */
package com.app.core;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class SmoothScroller extends Scroller {

    /**
     * Duration in milliseconds used by both startScroll overloads until setDuration changes it.
     */
    private int duration = 1500; // default duration

    public SmoothScroller(Context context) {
        super(context);
    }

    /**
     * Swaps the ViewPager's private mScroller field, through reflection, for a decelerating
     * SmoothScroller. Any failure, such as a missing field or denied access, is swallowed, and the
     * pager keeps its own scroller.
     */
    public static void installScroller(Context context, ViewPager viewPager, int duration) {
        if (context == null || viewPager == null) {
            return;
        }

        try {
            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            SmoothScroller scroller = new SmoothScroller(context, new DecelerateInterpolator());
            scroller.setDuration(duration);
            mScrollerField.set(viewPager, scroller);
        } catch (Throwable ignored) {
        }
    }

    public int getScrollDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        try {
            super.startScroll(startX, startY, dx, dy, this.duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public SmoothScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        try {
            super.startScroll(startX, startY, dx, dy, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
