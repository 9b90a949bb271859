/*
 * Applies GPUImage's vignette filter to images through a Glide transformation. Each constructor
 * chains to the full one, which creates the filter, stores center, color, start and end, and
 * pushes them into the filter. getId renders those four values, so instances with different
 * settings give different ids.
 */
package com.app.core;

import android.content.Context;
import android.graphics.PointF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class VignetteFilterTransformation extends GpuImageTransformation {

    private PointF center;
    private float[] color;
    private float start;
    private float end;

    public VignetteFilterTransformation(Context context) {
        // The bitmap pool comes from the app's Glide instance, then the default settings apply.
        this(context, Glide.get(context).getBitmapPool());
    }

    @Override
    public String getId() {
        return "VignetteFilterTransformation(center=" + center.toString() + ",color="
                + Arrays.toString(color) + ",start=" + start + ",end=" + end + ")";
    }

    public VignetteFilterTransformation(Context context, BitmapPool pool) {
        // Defaults: center (0.5, 0.5) in the middle of the image, black color {0, 0, 0}, start 0.0
        // and end 0.75.
        this(context, pool, new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.75f);
    }

    public VignetteFilterTransformation(Context context, PointF center, float[] color, float start, float end) {
        this(context, Glide.get(context).getBitmapPool(), center, color, start, end);
    }

    public VignetteFilterTransformation(Context context, BitmapPool pool, PointF center, float[] color, float start, float end) {
        super(context, pool, new GPUImageVignetteFilter());

        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;

        // The cast holds because the super call was given a GPUImageVignetteFilter.
        GPUImageVignetteFilter filter = (GPUImageVignetteFilter) getFilter();
        filter.setVignetteCenter(this.center);
        filter.setVignetteColor(this.color);
        filter.setVignetteStart(this.start);
        filter.setVignetteEnd(this.end);
    }
}
