/*
 * Serves encoded images from one of two buffered disk caches and hands the request to the next
 * producer on a miss or read error. produceResults picks the cache from the request's cache
 * choice, starts an asynchronous read with a shared cancellation flag, and attaches a
 * continuation. On a hit, the continuation delivers the image as the final result and closes its
 * own reference. On cancellation it signals the consumer. When the request has disk caching off,
 * the permitted request level decides between a null result and delegation.
 */
package com.app.core;

import androidx.annotation.VisibleForTesting;

import bolts.Continuation;
import bolts.Task;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.ImmutableMap;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.ProducerListener2;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.infer.annotation.Nullsafe;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.cache.BufferedDiskCache;

/**
 * Disk-fetch producer for {@link EncodedImage}.
 *
 * <p>Provides encoded image from the disk cache. If the requested image is not
 * found in the cache it passes the request to the next producer in the sequence.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class DiskCacheProducer implements Producer<EncodedImage> {

  public static final String PRODUCER_NAME = "DiskCacheProducer";
  public static final String ENCODED_IMAGE_SIZE_KEY = "encodedImageSize";
  public static final String CACHED_VALUE_FOUND_KEY = "cached_value_found";

  /**
   * The SMALL cache choice reads from smallImageCache; every other choice reads from this one.
   */
  private final BufferedDiskCache defaultCache;
  private final BufferedDiskCache smallImageCache;
  private final CacheKeyFactory cacheKeyFactory;
  private final Producer<EncodedImage> inputProducer;

  public DiskCacheProducer(
      BufferedDiskCache defaultBufferedDiskCache,
      BufferedDiskCache smallImageBufferedDiskCache,
      CacheKeyFactory cacheKeyFactory,
      Producer<EncodedImage> inputProducer) {
    this.defaultCache = defaultBufferedDiskCache;
    this.smallImageCache = smallImageBufferedDiskCache;
    this.cacheKeyFactory = cacheKeyFactory;
    this.inputProducer = inputProducer;
  }

  /**
   * Returns null when the listener does not ask for extras. Otherwise it always includes the found
   * flag and adds the size only on a hit. For example, a 2048-byte hit gives cached_value_found
   * "true" and encodedImageSize "2048", while a miss gives only cached_value_found "false".
   */
  @Nullable
  @VisibleForTesting
  static Map<String, String> buildExtraMap(
      final ProducerListener2 listener,
      final ProducerContext producerContext,
      final boolean valueFound,
      final int sizeInBytes) {
    if (!listener.requiresExtraMap(producerContext, PRODUCER_NAME)) {
      return null;
    }
    return valueFound
        ? ImmutableMap.of(
            CACHED_VALUE_FOUND_KEY,
            String.valueOf(valueFound),
            ENCODED_IMAGE_SIZE_KEY,
            String.valueOf(sizeInBytes))
        : ImmutableMap.of(CACHED_VALUE_FOUND_KEY, String.valueOf(valueFound));
  }

  /**
   * Two cases count as cancellation: an explicit cancel, and a fault whose error is a
   * CancellationException. Either one takes the cancellation branch below instead of the failure
   * fallback.
   */
  private static boolean isTaskCancelled(Task<?> task) {
    return task.isCancelled()
        || (task.isFaulted() && (task.getError() instanceof CancellationException));
  }

  private Continuation<EncodedImage, Void> createContinuation(
      final Consumer<EncodedImage> consumer,
      final ProducerContext producerContext) {
    final ProducerListener2 listener = producerContext.getProducerListener();
    return
        new Continuation<EncodedImage, Void>() {
          @Override
          public Void then(Task<EncodedImage> task) throws Exception {
            if (isTaskCancelled(task)) {
              listener.onProducerFinishWithCancellation(producerContext, PRODUCER_NAME, null);
              consumer.onCancellation();
            } else if (task.isFaulted()) {
              // A read error is reported as this producer's failure, but the request still falls
              // through to the next producer, so a bad cache read does not end the request.
              listener.onProducerFinishWithFailure(
                  producerContext, PRODUCER_NAME, task.getError(), null);
              inputProducer.produceResults(consumer, producerContext);
            } else {
              final EncodedImage encodedImage = task.getResult();
              if (encodedImage != null) {
                listener.onProducerFinishWithSuccess(
                    producerContext,
                    PRODUCER_NAME,
                    buildExtraMap(listener, producerContext, true, encodedImage.getSize()));
                listener.onUltimateProducerReached(producerContext, PRODUCER_NAME, true);
                producerContext.putOriginExtra("disk");
                // Progress is marked complete before the final result; IS_LAST tells the consumer
                // that no further results follow.
                consumer.onProgressUpdate(1);
                consumer.onNewResult(encodedImage, Consumer.IS_LAST);
                // This producer releases its reference right after delivery, so a consumer that
                // keeps the image must hold its own copy or clone.
                encodedImage.close();
              } else {
                // A miss is reported as success with found false and no size, and then the next
                // producer takes over.
                listener.onProducerFinishWithSuccess(
                    producerContext,
                    PRODUCER_NAME,
                    buildExtraMap(listener, producerContext, false, 0));
                inputProducer.produceResults(consumer, producerContext);
              }
            }
            return null;
          }
        };
  }

  private void produceIfDiskAllowed(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
    // Disk caching is off for this request. With Fresco's level order, a request limited to the
    // disk cache or a memory-cache level may not go further down, so it gets a null last result;
    // only a full fetch passes through to the next producer.
    if (producerContext.getLowestPermittedRequestLevel().getValue() >= ImageRequest.RequestLevel.DISK_CACHE.getValue()) {
      producerContext.putOriginExtra("disk", "nil-result_read");
      consumer.onNewResult(null, Consumer.IS_LAST);
      return;
    }
    inputProducer.produceResults(consumer, producerContext);
  }

  private void addCancellationCallback(final AtomicBoolean cancelled, ProducerContext producerContext) {
    producerContext.addCallbacks(
        new NoOpProducerContextCallbacks() {
          @Override
          public void onCancellationRequested() {
            // The flag is the one given to the cache read in produceResults, so that read can
            // observe the cancellation.
            cancelled.set(true);
          }
        });
  }

  @Override
  public void produceResults(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
    ImageRequest imageRequest = producerContext.getImageRequest();
    if (!imageRequest.isDiskCacheEnabled()) {
      produceIfDiskAllowed(consumer, producerContext);
      return;
    }

    // Start is reported only on the disk-cache path; the disabled path above reports nothing to
    // the listener.
    producerContext.getProducerListener().onProducerStart(producerContext, PRODUCER_NAME);
    CacheKey cacheKey =
        cacheKeyFactory.getEncodedCacheKey(imageRequest, producerContext.getCallerContext());
    BufferedDiskCache cachedImage;
    if (imageRequest.getCacheChoice() == ImageRequest.CacheChoice.SMALL) {
      cachedImage = smallImageCache;
    } else {
      cachedImage = defaultCache;
    }
    AtomicBoolean isCancelled = new AtomicBoolean(false);
    cachedImage.get(cacheKey, isCancelled)
        .continueWith(createContinuation(consumer, producerContext));
    addCancellationCallback(isCancelled, producerContext);
  }
}
