package com.zenretec.ui.filebrowser.photoview.gestures;

/**
 * Hears the gestures a GestureDetector finds: a drag by (dx, dy), a fling from (startX, startY)
 * with the given velocities, and a scale by scaleFactor around (focusX, focusY).
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
