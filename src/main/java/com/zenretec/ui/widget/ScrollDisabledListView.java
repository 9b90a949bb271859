/*
 * List view that ignores drags but still handles taps. dispatchTouchEvent records which row the
 * finger went down on. It consumes every move event without passing it on, so the list never
 * scrolls. On up or cancel, it passes the event through only when the finger is still over that
 * same row.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollDisabledListView extends ListView {
    private int pressedPosition;

    public ScrollDisabledListView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.pressedPosition = this.pointToPosition((int)motionEvent.getX(), (int)motionEvent.getY());
            return super.dispatchTouchEvent(motionEvent);
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        } else {
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP || motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                // A release over another row clears the pressed highlight and swallows the event,
                // so no row gets a click. Two points off every row map to the same invalid
                // position, so such a release is let through.
                if (this.pointToPosition((int)motionEvent.getX(), (int)motionEvent.getY()) != this.pressedPosition) {
                    this.setPressed(false);
                    this.invalidate();
                    return true;
                }
                return super.dispatchTouchEvent(motionEvent);
            }
            return super.dispatchTouchEvent(motionEvent);
        }
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
