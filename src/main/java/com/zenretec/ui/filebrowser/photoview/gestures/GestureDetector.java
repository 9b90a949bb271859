package com.zenretec.ui.filebrowser.photoview.gestures;

import android.view.MotionEvent;

/**
 * Turns the touch events of an image view into drags, flings and scales for its OnGestureListener.
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
