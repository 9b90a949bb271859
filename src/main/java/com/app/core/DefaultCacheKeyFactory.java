/*
 * Builds Fresco image-pipeline cache keys from an ImageRequest and is handed out as a lazily
 * created singleton. Decoded-bitmap keys combine the source URI string with the resize, rotation
 * and decode options and the caller context. The postprocessed variant also adds the
 * postprocessor's own cache key and class name, while encoded keys use only the URI string. Every
 * URI passes through normalizeUri first, which subclasses can override because the constructor is
 * protected.
 */
package com.app.core;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.cache.common.SimpleCacheKey;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class DefaultCacheKeyFactory implements CacheKeyFactory {
  
  @Nullable
  private static DefaultCacheKeyFactory instance;

  protected DefaultCacheKeyFactory() {
  }

  /**
   * Synchronized so that concurrent first calls create one instance; later calls return that same
   * object.
   */
  public static synchronized DefaultCacheKeyFactory getInstance() {
    if (instance == null) {
      instance = new DefaultCacheKeyFactory();
    }
    return instance;
  }

  @Override
  public CacheKey getBitmapCacheKey(ImageRequest request, @Nullable Object callerContext) {
    // The two null slots stand for no postprocessor key and no postprocessor name.
    return new ImageCacheKey(
        normalizeUri(request.getSourceUri()).toString(),
        request.getResizeOptions(),
        request.getRotationOptions(),
        request.getImageDecodeOptions(),
        null,
        null,
        callerContext);
  }

  @Override
  public CacheKey getEncodedCacheKey(ImageRequest request, @Nullable Object callerContext) {
    // Passes the request's own source URI, so both overloads give equal keys for the same URI.
    return getEncodedCacheKey(request, request.getSourceUri(), callerContext);
  }

  @Override
  public CacheKey getPostprocessedBitmapCacheKey(ImageRequest request, @Nullable Object callerContext) {
    Postprocessor postprocessor = request.getPostprocessor();
    CacheKey postprocessorCacheKey = null;
    String postprocessorName = null;
    // Without a postprocessor both values stay null, and the arguments then match those of
    // getBitmapCacheKey.
    if (postprocessor != null) {
      postprocessorCacheKey = postprocessor.getPostprocessorCacheKey();
      postprocessorName = postprocessor.getClass().getName();
    }
    return new ImageCacheKey(
        normalizeUri(request.getSourceUri()).toString(),
        request.getResizeOptions(),
        request.getRotationOptions(),
        request.getImageDecodeOptions(),
        postprocessorCacheKey,
        postprocessorName,
        callerContext);
  }

  @Override
  public CacheKey getEncodedCacheKey(ImageRequest request, Uri sourceUri, @Nullable Object callerContext) {
    // Only the URI string enters the key, so requests that differ only in resize, rotation or
    // caller context share one encoded entry.
    return new SimpleCacheKey(normalizeUri(sourceUri).toString());
  }

  /**
   * Identity here. The result must not be null, because every caller calls toString on it.
   */
  protected Uri normalizeUri(Uri sourceUri) {
    return sourceUri;
  }
}
