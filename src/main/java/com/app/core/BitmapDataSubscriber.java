/*
 * Converts a finished image-pipeline result into a bitmap reference for subclasses.
 * onNewResultImpl skips unfinished results, clones the bitmap reference out of a static bitmap
 * image, and passes it to the abstract onBitmapResult. It then closes both the clone and the image
 * reference.
 */
package com.app.core;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.datasource.BaseDataSubscriber;

@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class BitmapDataSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    @Override
    public void onNewResultImpl(@Nonnull DataSource<CloseableReference<CloseableImage>> dataSource) {
        if(!dataSource.isFinished()) {
            return;
        }

        CloseableReference<CloseableImage> image = dataSource.getResult();
        CloseableReference<Bitmap> result = null;
        // result stays null when there is no image or it is not a CloseableStaticBitmap. onBitmapResult
        // still runs with null.
        if(image != null && image.get() instanceof CloseableStaticBitmap) {
            result = ((CloseableStaticBitmap)image.get()).cloneUnderlyingBitmapReference();
        }
        // Closing runs in finally, even if onBitmapResult throws. A subclass that keeps the bitmap
        // after the callback returns must clone the reference itself, because the one it was given
        // is closed here.
        try {
            onBitmapResult(result);
        } finally {
            CloseableReference.closeSafely(result);
            CloseableReference.closeSafely(image);
        }

    }

    protected abstract void onBitmapResult(@Nullable CloseableReference<Bitmap> bitmap);
}
