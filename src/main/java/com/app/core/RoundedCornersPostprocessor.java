/*
 * Postprocessor that rounds a bitmap's corners in place, with radii scaled to its shorter side,
 * under one fixed cache key shared by every instance.
 */
package com.app.core;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.nativecode.NativeRoundingFilter;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public class RoundedCornersPostprocessor extends BasePostprocessor {

    @Nullable private CacheKey postprocessorCacheKey = null;

    @Override
    public void process(Bitmap bitmap) {
        int minDimen = Math.min(bitmap.getHeight(), bitmap.getWidth());
        // Example: a 300x200 bitmap gives minDimen 200 and radii 100, 66, 50 and 40, since integer
        // division drops the remainder.
        NativeRoundingFilter.addRoundedCorners(bitmap, minDimen/2, minDimen/3, minDimen/4, minDimen/5);
    }

    @Override
    public @Nullable CacheKey getPostprocessorCacheKey() {
        if (postprocessorCacheKey == null) {
            postprocessorCacheKey = new SimpleCacheKey("RoundedCornersPostprocessor");
        }
        return postprocessorCacheKey;
    }
}
