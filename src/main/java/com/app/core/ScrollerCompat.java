/*
 * Adapts ScrollerBase to an Android OverScroller and passes fling, finish and position calls
 * straight through. computeScrollOffset adds one step: while needsReset is set, it first advances
 * the scroller once and clears the flag, then returns the result of a second advance.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ScrollerCompat extends ScrollerBase {
    protected final OverScroller scroller;

    public ScrollerCompat(Context context) {
        scroller = new OverScroller(context);
    }

    private boolean needsReset = false;

    @Override
    public boolean computeScrollOffset() {
        if (needsReset) {
            scroller.computeScrollOffset();
            needsReset = false;
        }
        // True while the scroll is still running. getCurrX() and getCurrY() reflect the position
        // computed by this call.
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // overX and overY set how far past the min and max bounds the fling may travel before
        // OverScroller springs it back.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY,
                overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }
}
