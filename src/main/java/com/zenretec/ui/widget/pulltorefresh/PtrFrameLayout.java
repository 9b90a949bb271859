package com.zenretec.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.app.core.TouchTracker;

/**
 * Pull-to-refresh frame whose first child is the header (a PtrUIHandler). Its TouchTracker takes
 * the header's height as total, so the pull distance that starts a refresh is that height times
 * the tracker's scale (1.2). A refresh starts when the finger is released past it, not while
 * pulling.
 */
public class PtrFrameLayout extends FrameLayout {
    private final TouchTracker touchTracker = new TouchTracker();

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0) {
            touchTracker.setTotal(getChildAt(0).getMeasuredHeight());
        }
    }

    public boolean isPullToRefresh() {
        return false;
    }

    public int getOffsetToRefresh() {
        return touchTracker.getScaledSize();
    }
}
