package com.zenretec.out.floatwindow;

/**
 * Told the floating ball's new window position while it is dragged or slides to an edge.
 */
public interface OnFloatChangeListener {

    void updatePosition(int x, int y);
}
