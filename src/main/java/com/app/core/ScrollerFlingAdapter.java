/*
 * Adapts android.widget.Scroller to the ScrollerBase methods by forwarding each call to one
 * Scroller built from the context.
 */
package com.app.core;

import android.content.Context;
import android.widget.Scroller;

public class ScrollerFlingAdapter extends ScrollerBase {
    private final Scroller scroller;

    public ScrollerFlingAdapter(Context context) {
        this.scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return this.scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // Scroller has no overscroll, so overX and overY are dropped and the fling stops at the
        // min and max bounds.
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished) {
        this.scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return this.scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return this.scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return this.scroller.isFinished();
    }
}
