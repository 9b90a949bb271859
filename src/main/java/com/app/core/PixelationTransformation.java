/*
 * A Glide bitmap transformation that runs images through GPUImage's pixelation filter, with a
 * pixel size of 10 unless one is given. The shorter constructors fill in Glide's bitmap pool or
 * the default size and chain to the full constructor. The full constructor passes a new filter to
 * the superclass, then sets the pixel size on the filter that getFilter returns.
 */
package com.app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;

public class PixelationTransformation extends GpuImageTransformation {
    private float pixelSize;

    public PixelationTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool());
    }

    public PixelationTransformation(Context context, float pixelSize) {
        this(context, Glide.get(context).getBitmapPool(), pixelSize);
    }

    public PixelationTransformation(Context context, BitmapPool pool) {
        this(context, pool, 10f);
    }

    public PixelationTransformation(Context context, BitmapPool pool, float pixelSize) {
        super(context, pool, new GPUImagePixelationFilter());

        this.pixelSize = pixelSize;
        GPUImagePixelationFilter filter = (GPUImagePixelationFilter) getFilter();
        filter.setPixel(this.pixelSize);
    }

    @Override
    public String getId() {
        // Including the pixel size gives transformations with different sizes different ids.
        return "PixelationFilterTransformation(pixel=" + pixelSize + ")";
    }
}
