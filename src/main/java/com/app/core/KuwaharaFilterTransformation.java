/*
 * Glide transformation that applies GPUImage's Kuwahara filter. The constructors default the pool
 * to Glide's shared pool and the radius to 25. The radius is set on the filter once at
 * construction and is also embedded in getId, so different radii get different cache keys.
 */
package com.app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;

public class KuwaharaFilterTransformation extends GpuImageTransformation {

    private int radius;

    public KuwaharaFilterTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool());
    }

    public KuwaharaFilterTransformation(Context context, BitmapPool pool) {
        this(context, pool, 25);
    }

    public KuwaharaFilterTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius);
    }

    public KuwaharaFilterTransformation(Context context, BitmapPool pool, int radius) {
        super(context, pool, new GPUImageKuwaharaFilter());
        this.radius = radius;
        ((GPUImageKuwaharaFilter) getFilter()).setRadius(this.radius);
    }

    @Override
    public String getId() {
        // For example, the default constructor yields "KuwaharaFilterTransformation(radius=25)".
        return "KuwaharaFilterTransformation(radius=" + radius + ")";
    }

}
