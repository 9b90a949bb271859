/*
 * A Glide bitmap transformation that applies GPUImage's toon filter with a threshold and a number
 * of quantization levels. Constructors without a pool take Glide's shared bitmap pool, and those
 * without values use a threshold of 0.2 and 10.0 levels. Every constructor ends in the
 * four-argument one, which stores both values for getId and pushes them into the filter once.
 */
package com.app.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;

/**
 * 对bitmap使用ToonFilter滤镜效果
 */
public class ToonFilterTransformation extends GpuImageTransformation {

    private float threshold;
    private float quantizationLevels;

    public ToonFilterTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool());
    }

    /**
     * Both settings appear in the id, so instances configured differently produce different keys.
     */
    @Override
    public String getId() {
        return "ToonFilterTransformation(" + "threshold=" + threshold + ","
                + "quantizationLevels=" + quantizationLevels + ")";
    }

    public ToonFilterTransformation(Context context, BitmapPool pool) {
        this(context, pool, 0.2f, 10.0f);
    }

    public ToonFilterTransformation(Context context, float threshold, float quantizationLevels) {
        this(context, Glide.get(context).getBitmapPool(), threshold, quantizationLevels);
    }

    public ToonFilterTransformation(Context context, BitmapPool pool, float threshold, float quantizationLevels) {
        super(context, pool, new GPUImageToonFilter());
        this.threshold = threshold;
        this.quantizationLevels = quantizationLevels;

        // The cast relies on getFilter returning the GPUImageToonFilter that was passed to super.
        GPUImageToonFilter filter = (GPUImageToonFilter) getFilter();
        filter.setThreshold(this.threshold);
        filter.setQuantizationLevels(this.quantizationLevels);
    }
}
