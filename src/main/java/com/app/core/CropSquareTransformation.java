package com.app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import java.security.MessageDigest;

/**
 * 中心裁剪成正方形
 */
public class CropSquareTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;

    private int offsetX;
    private int offsetY;

    public CropSquareTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropSquareTransformation(BitmapPool pool) {
        this.bitmapPool = pool;
    }

    /**
     * Crops the centre square of the shorter side. A 400x300 bitmap gives targetSize 300, offsetX
     * 50 and offsetY 0.
     */
    @Override public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth,
            int outHeight) {
        Bitmap bitmap = resource.get();
        int targetSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int offsetX = (bitmap.getWidth() - targetSize) / 2;
        int offsetY = (bitmap.getHeight() - targetSize) / 2;

        // A bitmap with no reported config falls back to ARGB_8888.
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = bitmapPool.get(targetSize, targetSize, config);
        if (result == null) {
            result = Bitmap.createBitmap(targetSize, targetSize, config);
        }
        new Canvas(result).drawBitmap(bitmap, -offsetX, -offsetY, null);
        return BitmapResource.obtain(result, bitmapPool);
    }

    /**
     * Built from the offset fields, which transform does not write and so stay 0, so the id is
     * the same for every input shape.
     */
    public String getId() {
        return "CropSquareTransformation(width=" + offsetX + ", height=" + offsetY + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The id names the transformation and its settings, so it serves as the disk cache key.
        messageDigest.update(getId().getBytes(CHARSET));
    }
}
