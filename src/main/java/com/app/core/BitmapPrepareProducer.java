/*
 * Image pipeline step that wraps another producer and, on the way back, asks the system to prepare
 * decoded static bitmaps for drawing. Each result is then passed on unchanged. produceResults
 * decides for each request whether to wrap the downstream consumer. BitmapPrepareConsumer inspects
 * every new result and forwards it whatever the check finds. The byte bounds are fixed at
 * construction and copied into each consumer.
 */
package com.app.core;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.producers.DelegatingConsumer;
import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

/**
 * Calls {@link Bitmap#prepareToDraw()} on results whose bitmap size lies within the configured
 * bounds. Prefetch requests are only prepared when preparePrefetch is set.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class BitmapPrepareProducer implements Producer<CloseableReference<CloseableImage>> {
  public static final String NAME = "BitmapPrepareProducer";
  private final Producer<CloseableReference<CloseableImage>> inputProducer;
  private final int minBitmapSizeBytes;
  private final int maxBitmapSizeBytes;
  private final boolean preparePrefetch;

  public BitmapPrepareProducer(
      final Producer<CloseableReference<CloseableImage>> inputProducer,
      int minBitmapSizeBytes,
      int maxBitmapSizeBytes,
      boolean preparePrefetch) {
    // Rejects a minimum above the maximum. Equal bounds are allowed, and then only bitmaps of
    // exactly that byte size are prepared.
    Preconditions.checkArgument(minBitmapSizeBytes <= maxBitmapSizeBytes);
    this.inputProducer = Preconditions.checkNotNull(inputProducer);
    this.minBitmapSizeBytes = minBitmapSizeBytes;
    this.maxBitmapSizeBytes = maxBitmapSizeBytes;
    this.preparePrefetch = preparePrefetch;
  }

  @Override
  public void produceResults(
      final Consumer<CloseableReference<CloseableImage>> consumer,
      final ProducerContext producerContext) {
    // When preparePrefetch is false, prefetch requests skip the wrapper entirely, so their results
    // reach the consumer with no prepare call.
    if (producerContext.isPrefetch() && !preparePrefetch) {
      inputProducer.produceResults(consumer, producerContext);
    } else {
      inputProducer.produceResults(
          new BitmapPrepareConsumer(consumer, minBitmapSizeBytes, maxBitmapSizeBytes),
          producerContext);
    }
  }

  private static class BitmapPrepareConsumer
      extends DelegatingConsumer<
          CloseableReference<CloseableImage>, CloseableReference<CloseableImage>> {

    private final int minSizeBytes;
    private final int maxSizeBytes;

    BitmapPrepareConsumer(
        Consumer<CloseableReference<CloseableImage>> consumer,
        int minBitmapSizeBytes,
        int maxBitmapSizeBytes) {
      super(consumer);
      minSizeBytes = minBitmapSizeBytes;
      maxSizeBytes = maxBitmapSizeBytes;
    }

    /**
     * Each early return leaves the result untouched: invalid or closed references, images that are
     * not CloseableStaticBitmap, and images without a bitmap are all skipped.
     */
    private void checkAndPrepare(@Nullable CloseableReference<CloseableImage> newResult) {
      if (newResult == null || !newResult.isValid()) {
        return;
      }

      CloseableImage image = newResult.get();
      if (image == null || image.isClosed()) {
        return;
      }
      if (!(image instanceof CloseableStaticBitmap)) {
        return;
      }

      @Nullable Bitmap bitmap = ((CloseableStaticBitmap) image).getUnderlyingBitmap();
      if (bitmap == null) {
        return;
      }

      // Size is row stride times height, so any row padding counts. For example, 400-byte rows and
      // a height of 100 give 40000 bytes, which is prepared only if min is at most 40000 and max
      // is at least 40000.
      int bitmapSize = bitmap.getRowBytes() * bitmap.getHeight();
      if (bitmapSize < minSizeBytes) {
        return;
      }

      if (bitmapSize > maxSizeBytes) {
        return;
      }

      bitmap.prepareToDraw();
    }

    @Override
    protected void onNewResultImpl(
        @Nullable CloseableReference<CloseableImage> newResult, int status) {
      // Preparation is requested before forwarding, so it happens on this callback's thread before
      // the downstream consumer sees the result. The status is forwarded exactly as received.
      checkAndPrepare(newResult);
      getConsumer().onNewResult(newResult, status);
    }
  }
}
