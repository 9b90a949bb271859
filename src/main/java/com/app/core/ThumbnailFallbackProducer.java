/*
 * Produces an encoded thumbnail by trying a list of thumbnail producers in order, using only those
 * that report they can serve the request's resize options. Each attempt wraps the consumer in a
 * FallbackConsumer. It forwards acceptable results and, on a failure or a final result that is
 * null or too small, moves on to the next capable producer. When none remains, the consumer
 * receives a null result with status 1, or the failure itself.
 */
package com.app.core;

import com.facebook.imagepipeline.producers.ThumbnailSizeChecker;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.ThumbnailProducer;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.producers.BaseConsumer;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * This producer allows the use of a fallback if the thumbnail for an image can't be found.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class ThumbnailFallbackProducer implements Producer<EncodedImage> {

    private final ThumbnailProducer<EncodedImage>[] producers;

    public ThumbnailFallbackProducer(ThumbnailProducer<EncodedImage>... thumbnailProducers) {
        producers = Preconditions.checkNotNull(thumbnailProducers);
        // checkElementIndex(0, length) fails for an empty array, so at least one producer is
        // required.
        Preconditions.checkElementIndex(0, producers.length);
    }

    /**
     * Scans forward from index and returns -1 when no later producer can serve the size.
     */
    private int findProducer(int index, @Nullable ResizeOptions resizeOptions) {
        int i = index;
        while (i < producers.length) {
            if (producers[i].canProvideImageForSize(resizeOptions)) {
                return i;
            }
            i++;
        }

        return -1;
    }

    private boolean tryProduce(
            int index, Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        int index2 =
                findProducer(
                        index,
                        producerContext.getImageRequest().getResizeOptions());
        if (index2 == -1) {
            return false;
        }

        producers[index2].produceResults(
                new FallbackConsumer(consumer, producerContext, index2), producerContext);
        return true;
    }

    @Override
    public void produceResults(
            final Consumer<EncodedImage> consumer, final ProducerContext producerContext) {
        ResizeOptions size = producerContext.getImageRequest().getResizeOptions();
        // Without resize options no producer is tried, and a null result with status 1 is sent at
        // once.
        if (size == null) {
            consumer.onNewResult(null, 1);
            return;
        }

        if (!tryProduce(0, consumer, producerContext)) {
            consumer.onNewResult(null, 1);
        }
    }

    private class FallbackConsumer extends ConsumerBase<EncodedImage, EncodedImage> {

        private final ProducerContext producerContext;
        @Nullable
        private final ResizeOptions resizeOptions;
        private final int producerIndex;

        public FallbackConsumer(
                final Consumer<EncodedImage> consumer,
                final ProducerContext producerContext,
                int producerIndex) {
            super(consumer);
            this.producerContext = producerContext;
            this.producerIndex = producerIndex;
            this.resizeOptions = producerContext.getImageRequest().getResizeOptions();
        }

        @Override
        protected void onNewResultImpl(@Nullable EncodedImage newResult, int status) {
            // && binds tighter than ||. A null result, or a final result for which
            // isImageBigEnough is false, is not passed on.
            if (newResult == null
                    || (!BaseConsumer.isNotLast(status))
                    && !ThumbnailSizeChecker.isImageBigEnough(newResult, resizeOptions)) {
                // Discard the result and fall back to the next producer on the final status
                if (BaseConsumer.isLast(status)) {
                    // The rejected image is closed before the next producer (producerIndex + 1) is
                    // tried; the same downstream consumer receives the fallback's output.
                    EncodedImage.closeSafely(newResult);
                    if (!tryProduce(
                            producerIndex + 1,
                            getConsumer(),
                            producerContext)) {
                        getConsumer().onNewResult(null, 1);
                    }
                }
                // Non-final rejects arrive here without fallback, and only a null intermediate
                // result can be one. A non-null intermediate image skips the size check and is
                // forwarded.
                return;
            }

            getConsumer().onNewResult(newResult, status);
        }

        @Override
        protected void onFailureImpl(Throwable t) {
            // A failure also falls back to the next capable producer; the original error reaches
            // the consumer only when none is left.
            if (tryProduce(
                    producerIndex + 1, getConsumer(), producerContext)) {
                return;
            }

            getConsumer().onFailure(t);
        }
    }
}
