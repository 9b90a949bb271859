/*
 * A ViewPager whose touch interception and page changes swallow any Throwable thrown by the base
 * class. When interception fails it returns false, so the pager does not take the gesture.
 */
package com.zenretec.ui.filebrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    public final String className = this.getClass().getSimpleName();

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Throwable t) {
        }

        // Reached only after the base call threw, so the touch stays with the children.
        return false;

    }

    @Override
    public void setCurrentItem(int item) {
        // A failed page change is ignored, leaving the current page as the base class left it.
        try {
            super.setCurrentItem(item);
        } catch (Throwable t) {
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        try {
            super.setCurrentItem(item, smoothScroll);
        } catch (Throwable t) {
        }
    }

}
