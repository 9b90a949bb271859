package com.app.core;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Size of the picture an ImageView actually shows, after its scale type is applied.
 */
public class ImageViewUtils {

    private ImageViewUtils() {
    }

    /**
     * {width, height} in pixels of the displayed drawable; the view's own size when it shows none.
     */
    public static int[] getDisplayedSize(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return new int[]{imageView.getWidth(), imageView.getHeight()};
        }
        float[] values = new float[9];
        Matrix matrix = imageView.getImageMatrix();
        matrix.getValues(values);
        int width = Math.round(drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X]);
        int height = Math.round(drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y]);
        return new int[]{width, height};
    }
}
