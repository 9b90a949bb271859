/*
 * Applies a GPUImage filter to bitmaps as a Glide transformation. transform runs the filter over
 * the incoming bitmap and wraps the result in a BitmapResource tied to the bitmap pool. An id
 * built from the filter's class name feeds the disk cache key, so images run through different
 * filter classes are cached apart.
 */
package com.app.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import java.security.MessageDigest;

public class GpuImageTransformation implements Transformation<Bitmap> {
    private GPUImageFilter filter;
    private BitmapPool bitmapPool;
    private Context context;

    public GpuImageTransformation(Context context, GPUImageFilter filter) {
        // Uses Glide's shared bitmap pool when no pool is given.
        this(context, Glide.get(context).getBitmapPool(), filter);
    }

    public GpuImageTransformation(Context context, BitmapPool bitmapPool, GPUImageFilter filter) {

        // Keeping the application context means holding this transformation does not keep an
        // activity alive.
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.filter = filter;

    }
    public String getId() {
        // Only the filter's class enters the id. Two filters of the same class with different
        // settings therefore produce the same id.
        return getClass().getSimpleName() + "(filter=" + filter.getClass().getName() + ")";
    }

    public <T> T getFilter() {
       // The caller chooses T. If the filter is not of that type, a ClassCastException surfaces at
       // the caller's assignment.
       return (T)this.filter;
    }

    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap bitmap = resource.get();
        // A fresh GPUImage is built on each call, using the context passed in rather than the
        // stored one.
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(bitmap);
        gpuImage.setFilter(filter);
        Bitmap outX = gpuImage.getBitmapWithFilterApplied();
        return BitmapResource.obtain(outX,bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The id names the transformation and its settings, so it serves as the disk cache key.
        messageDigest.update(getId().getBytes(CHARSET));
    }
}
