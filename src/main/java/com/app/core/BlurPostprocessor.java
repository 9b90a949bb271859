package com.app.core;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.facebook.infer.annotation.Nullsafe;

import java.util.Locale;

import javax.annotation.Nullable;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.common.internal.Preconditions;

/** Blurs a bitmap using the native blurring filter */
@Nullsafe(Nullsafe.Mode.STRICT)
public class BlurPostprocessor extends BasePostprocessor {
  private static final int DEFAULT_ITERATIONS = 3;
  private final int iterations;
  private final int blurRadius;
  @Nullable private CacheKey cacheKey;

  /**
   * Creates a new instance of BlurPostprocessor.
   *
   * @param radius blur radius (> 0).
   */
  public BlurPostprocessor(int radius) {
    this(DEFAULT_ITERATIONS, radius);
  }

  /**
   * Creates a new instance of BlurPostprocessor with custom iterations
   *
   * @param iterations 1+. Number of blur passes.
   * @param radius blur radius 1+. The radius for a single blur pass.
   */
  public BlurPostprocessor(int iterations, int radius) {
    // Both values must be positive. Zero or a negative value fails here, before any bitmap is
    // touched.
    Preconditions.checkArgument(iterations > 0);
    Preconditions.checkArgument(radius > 0);
    this.iterations = iterations;
    blurRadius = radius;
  }

  @Override
  public void process(Bitmap bitmap) {
    // The bitmap passed in is blurred in place; nothing new is returned.
    NativeBlurFilter.iterativeBoxBlur(bitmap, iterations, blurRadius);
  }

  @Override
  public @Nullable CacheKey getPostprocessorCacheKey() {
    // The key is built once and then reused. Both inputs are final, so it can never go stale.
    if (cacheKey == null) {
      // Example: 3 iterations and radius 5 give "i3r5". A null Locale means no localization is
      // applied to the digits.
      final String key = String.format((Locale) null, "i%dr%d", iterations, blurRadius);
      cacheKey = new SimpleCacheKey(key);
    }
    return cacheKey;
  }
}
