package com.app.core;

/**
 * A scroller behind one interface, whichever platform scroller does the work (OverScroller in
 * ScrollerCompat, Scroller in ScrollerFlingAdapter).
 */
public abstract class ScrollerBase {

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY,
                               int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
