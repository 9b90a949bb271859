/*
 * Renders a view into a freshly allocated ARGB_8888 bitmap through one shared Canvas, retrying the
 * allocation after an OutOfMemoryError, and converts dp to pixels with the system display density.
 */
package com.app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapUtils {

    private BitmapUtils() {}

    private static final Canvas CANVAS = new Canvas();
    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    public static Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }

        // 清除焦点
        view.clearFocus();
        // A retry count of one means an OutOfMemoryError triggers at most one garbage-collection
        // request and a second attempt before null is returned.
        Bitmap bitmap = createBitmapSafely(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888, 1);
        if (bitmap != null) {
            synchronized (CANVAS) {
                CANVAS.setBitmap(bitmap);
                view.draw(CANVAS);
                // Detaching the bitmap keeps the static Canvas from holding on to it after the
                // call.
                CANVAS.setBitmap(null);
            }
        }
        return bitmap;
    }


    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config, int retryCount) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (retryCount > 0) {
                System.gc();
                return createBitmapSafely(width, height, config, retryCount - 1);
            } else {
                return null;
            }
        }
    }


    public static int dpToPx(int dipValue) {
        // With density 2.75, 10 dp gives round(27.5) = 28 px.
        return Math.round(DENSITY * dipValue);
    }
}
