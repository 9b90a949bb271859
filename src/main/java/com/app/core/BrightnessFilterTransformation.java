/*
 * Glide bitmap transformation that runs a GPUImage brightness filter over images, built on
 * GpuImageTransformation. The three shorter constructors chain to the full one, filling in Glide's
 * shared bitmap pool and a brightness of 0 where these are omitted. The full constructor stores
 * the value and applies it to the filter.
 */
package com.app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

public class BrightnessFilterTransformation extends GpuImageTransformation{
    private float mBrightness;
    @Override
    public String getId() {
        // Includes the brightness, so transformations with different values get different ids and
        // therefore different cache keys.
        return "BrightnessFilterTransformation(brightness=" + mBrightness + ")";
    }
    public BrightnessFilterTransformation(Context context)
    {
        this(context, Glide.get(context).getBitmapPool());
    }
    public BrightnessFilterTransformation(Context context, BitmapPool pool)
    {
        // 0 is passed as the default brightness.
        this(context, pool, 0);
    }
    public BrightnessFilterTransformation(Context context, float brightness)
    {
        this(context, Glide.get(context).getBitmapPool(), brightness);
    }
    public BrightnessFilterTransformation(Context context, BitmapPool pool, float brightness)
    {
        super(context, pool, new GPUImageBrightnessFilter());
        this.mBrightness = brightness;
        ((GPUImageBrightnessFilter)this.getFilter()).setBrightness(this.mBrightness);
    }
}
