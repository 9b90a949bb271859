package com.app.core;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.core.CloseableReferenceFactory;
import com.facebook.imagepipeline.memory.BitmapPool;

/**
 * Takes each bitmap from the pool, sized for the config, and hands it back to the pool when the
 * reference closes.
 */
public class PooledBitmapFactory extends BitmapPool2 {
    private final BitmapPool bitmapPool;
    private final CloseableReferenceFactory closeableReferenceFactory;

    public PooledBitmapFactory(BitmapPool bitmapPool, CloseableReferenceFactory closeableReferenceFactory) {
        this.bitmapPool = bitmapPool;
        this.closeableReferenceFactory = closeableReferenceFactory;
    }

    @Override
    public CloseableReference<Bitmap> allocateBitmap(int width, int height, Bitmap.Config bitmapConfig) {
        Bitmap bitmap = bitmapPool.get(ImageSizeUtils.getBitmapByteSize(width, height, bitmapConfig));
        bitmap.reconfigure(width, height, bitmapConfig);
        return closeableReferenceFactory.create(bitmap, bitmapPool);
    }
}
