package com.app.core;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class BitmapDataSubscriber extends g3<CloseableReference<qg>> {

    @Override
    public void handleResult(@Nonnull DataSource<CloseableReference<qg>> dataSource) {
        // Only a finished source is handled; earlier calls return at once.
        if(!dataSource.isFinished()) {
            return;
        }

        CloseableReference<qg> image = dataSource.getResult();
        CloseableReference<Bitmap> result = null;
        // result stays null when there is no image or it is not a CloseableStaticBitmap. onBitmapResult
        // still runs with null.
        if(image != null && image.get() instanceof CloseableStaticBitmap) {
            result = ((CloseableStaticBitmap)image.get()).cloneUnderlyingBitmapReference();
        }
        try {
            onBitmapResult(result);
        } finally {
            CloseableReference.closeSafely(result);
            CloseableReference.closeSafely(image);
        }

    }

    protected abstract void onBitmapResult(@Nullable CloseableReference<Bitmap> bitmap);
}
