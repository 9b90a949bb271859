/*
 * Builds a DefaultGestureDetector for the context and attaches the listener before returning it,
 * so callers get a detector that already reports gestures.
 */
package com.app.core;

import android.content.Context;

import com.zenretec.ui.filebrowser.photoview.gestures.GestureDetector;
import com.zenretec.ui.filebrowser.photoview.gestures.OnGestureListener;

public final class GestureDetectorFactory {
    public static GestureDetector create(final Context context, final OnGestureListener listener) {
        final GestureDetector detector = new DefaultGestureDetector(context);
        detector.setOnGestureListener(listener);
        return detector;
    }
}
