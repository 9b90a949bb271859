/*
 * Passes encoded images from an input producer through a wrapping consumer. The consumer parses an
 * image's metadata when it is missing and then hands the same image on to the downstream consumer
 * with an unchanged status. Null results are forwarded as they are.
 */
package com.app.core;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/** Allows transforming the result passed to a consumer. */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class ResultTransformProducer implements Producer<EncodedImage> {
    private final Producer<EncodedImage> inputProducer;

    public ResultTransformProducer(Producer<EncodedImage> inputProducer) {
        this.inputProducer = inputProducer;
    }

    @Override
    public void produceResults(
            final Consumer<EncodedImage> consumer, final ProducerContext context) {
        // Only the consumer is wrapped, and the producer context reaches the input producer
        // unchanged.
        inputProducer.produceResults(new ResultTransformConsumer(consumer), context);
    }

    /**
     * Static, so it holds no reference to the producer and depends only on the consumer it wraps.
     */
    private static class ResultTransformConsumer
            extends ConsumerBase<EncodedImage, EncodedImage> {

        @Override
        protected void onNewResultImpl(@Nullable EncodedImage newResult, int status) {
            if (newResult == null) {
                // A null result skips metadata handling but still carries its status downstream,
                // so terminal statuses are not lost.
                getConsumer().onNewResult(null, status);
                return;
            }

            // A result without its metadata gets it parsed first. The same instance is forwarded
            // in both cases, never a copy.
            if (!EncodedImage.isMetaDataAvailable(newResult)) {
                newResult.parseMetaData();
            }
            getConsumer().onNewResult(newResult, status);
        }

        private ResultTransformConsumer(Consumer<EncodedImage> consumer) {
            super(consumer);
        }
    }
}
