/*
 * Serves postprocessed images from the bitmap memory cache, or stores them there once they are
 * produced. produceResults builds a cache key from the request's postprocessor. On a hit it
 * delivers the cached image as the final result. On a miss it wraps the consumer in
 * PostprocessingConsumer and calls the input producer. The wrapper caches each result it passes on
 * and forwards the cache's reference. Requests with no postprocessor cache key bypass all of this.
 */
package com.app.core;

import androidx.annotation.VisibleForTesting;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.ImmutableMap;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.ProducerListener2;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.facebook.imagepipeline.request.RepeatedPostprocessor;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.producers.BaseConsumer;

/**
 * Cache image which has been postprocessed to the bitmap memory cache.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class PostprocessedBitmapMemoryCacheProducer
    implements Producer<CloseableReference<CloseableImage>> {

  public static final String PRODUCER_NAME = "PostprocessedBitmapMemoryCacheProducer";
  /**
   * This is the extra-map key whose value is "true" or "false" for a hit or a miss.
   */
  @VisibleForTesting static final String CACHED_VALUE_FOUND_KEY = "cached_value_found";

  private final MemoryCache<CacheKey, CloseableImage> bitmapMemoryCache;
  private final CacheKeyFactory cacheKeyFactory;
  private final Producer<CloseableReference<CloseableImage>> inputProducer;

  public PostprocessedBitmapMemoryCacheProducer(
      MemoryCache<CacheKey, CloseableImage> memoryCache,
      CacheKeyFactory cacheKeyFactory,
      Producer<CloseableReference<CloseableImage>> inputProducer) {
    this.bitmapMemoryCache = memoryCache;
    this.cacheKeyFactory = cacheKeyFactory;
    this.inputProducer = inputProducer;
  }

  protected String getProducerName() {
    return PRODUCER_NAME;
  }

  @Override
  public void produceResults(
          Consumer<CloseableReference<CloseableImage>> consumer,
          ProducerContext producerContext) {
    final ProducerListener2 producerListener = producerContext.getProducerListener();
    final ImageRequest imageRequest = producerContext.getImageRequest();
    final Object callerContext = producerContext.getCallerContext();
    final Postprocessor postprocessor = imageRequest.getPostprocessor();

    // Check if the postprocessor is able to generate a unique cache key.
    if (postprocessor == null || postprocessor.getPostprocessorCacheKey() == null) {
      this.inputProducer.produceResults(consumer, producerContext);
      return;
    }

    producerListener.onProducerStart(producerContext, getProducerName());
    final CacheKey cacheKey =
        this.cacheKeyFactory.getPostprocessedBitmapCacheKey(imageRequest, callerContext);
    // The returned reference belongs to this method, which closes it after handing it on.
    final CloseableReference<CloseableImage> cachedReference = bitmapMemoryCache.get(cacheKey);
    if (cachedReference != null) {
      producerListener.onProducerFinishWithSuccess(
          producerContext,
          getProducerName(),
          producerListener.requiresExtraMap(producerContext, getProducerName())
              ? ImmutableMap.of(CACHED_VALUE_FOUND_KEY, "true")
              : null);
      // The input producer is never invoked on a hit, so this producer is marked as the last one
      // reached.
      producerListener.onUltimateProducerReached(producerContext, PRODUCER_NAME, true);
      producerContext.putOriginExtra("memory_bitmap", "postprocessed");
      consumer.onProgressUpdate(1);
      // Status 1 flags the cached image as the final result.
      consumer.onNewResult(cachedReference, 1);
      // Closes only this method's own reference. A consumer that keeps the image must hold its own
      // reference.
      cachedReference.close();
    } else {
      // Only repeated postprocessors have intermediate results passed downstream by the wrapper.
      final boolean isRepeatedProcessor = postprocessor instanceof RepeatedPostprocessor;
      final boolean isMemoryCachedEnabled = producerContext.getImageRequest().isMemoryCacheEnabled();
      final PostprocessingConsumer cachedPostprocessingConsumer =
          new PostprocessingConsumer(
                  consumer,
                  cacheKey,
                  isRepeatedProcessor,
                  bitmapMemoryCache,
                  isMemoryCachedEnabled);
      // Success is reported before the input producer runs. For this producer, finishing means the
      // cache lookup ended.
      producerListener.onProducerFinishWithSuccess(
          producerContext,
          getProducerName(),
          producerListener.requiresExtraMap(producerContext, getProducerName())
              ? ImmutableMap.of(CACHED_VALUE_FOUND_KEY, "false")
              : null);
      this.inputProducer.produceResults(cachedPostprocessingConsumer, producerContext);
    }
  }

  /**
   * Sits between the input producer and the real consumer. It caches each forwarded result under
   * the postprocessed key when memory caching is enabled.
   */
  public static class PostprocessingConsumer
      extends ConsumerBase<CloseableReference<CloseableImage>, CloseableReference<CloseableImage>> {

    private final CacheKey cacheKey;
    private final boolean isRepeatedProcessor;
    private final MemoryCache<CacheKey, CloseableImage> memoryCache;
    private final boolean isMemoryCachedEnabled;

    public PostprocessingConsumer(
            final Consumer<CloseableReference<CloseableImage>> consumer,
            final CacheKey cacheKey,
            final boolean isRepeatedProcessor,
            final MemoryCache<CacheKey, CloseableImage> memoryCache,
            boolean isMemoryCachedEnabled) {
      super(consumer);
      this.cacheKey = cacheKey;
      this.isRepeatedProcessor = isRepeatedProcessor;
      this.memoryCache = memoryCache;
      this.isMemoryCachedEnabled = isMemoryCachedEnabled;
    }

    @Override
    protected void onNewResultImpl(@Nullable CloseableReference<CloseableImage> newResult, int status) {
      if (newResult == null) {
        // A null result reaches the consumer only when it is the last one. Null intermediate
        // results are dropped.
        if (BaseConsumer.isLast(status)) {
          getConsumer().onNewResult(null, status);
        }
        return;
      }

      // Intermediate results are only passed on for repeated postprocessors.
      if (!BaseConsumer.isNotLast(status) || isRepeatedProcessor) {
        CloseableReference<CloseableImage> cachedResult = null;
        if (isMemoryCachedEnabled) {
          // The cache hands back its own reference, or null if it did not store the value.
          cachedResult = memoryCache.cache(cacheKey, newResult);
        }
        try {
          getConsumer().onProgressUpdate(1);
          // The cache's reference is preferred, so the consumer shares the cached entry. Otherwise
          // the incoming reference is used.
          getConsumer().onNewResult(cachedResult != null ? cachedResult : newResult, status);
        } finally {
          // Only the reference from the cache is closed here. newResult stays owned by the caller.
          CloseableReference.closeSafely(cachedResult);
        }
      }
    }
  }
}
