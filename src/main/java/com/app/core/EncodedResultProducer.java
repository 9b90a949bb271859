/*
 * Adapts a producer of encoded images into a producer of their pooled byte-buffer references by
 * wrapping each downstream consumer in ResultConsumer. Every result and status from the input is
 * forwarded. Invalid or null images become a null result, and a reference taken from a valid image
 * is closed right after the downstream call.
 */
package com.app.core;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.EncodedImage;

/**
 * Extracts the CloseableReference<PooledByteBuffer> from the encoded image result.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class EncodedResultProducer
    implements Producer<CloseableReference<PooledByteBuffer>> {

  private final Producer<EncodedImage> mInputProducer;

  public EncodedResultProducer(
      Producer<EncodedImage> inputProducer
  ) {
    mInputProducer = inputProducer;
  }

  @Override
  public void produceResults(
      Consumer<CloseableReference<PooledByteBuffer>> consumer,
      ProducerContext producerContext) {
    mInputProducer.produceResults(new ResultConsumer(consumer), producerContext);
  }

  private class ResultConsumer extends ConsumerBase<EncodedImage, CloseableReference<PooledByteBuffer>> {
    private ResultConsumer(
        Consumer<CloseableReference<PooledByteBuffer>> consumer) {
      super(consumer);
    }

    @Override
    protected void onNewResultImpl(@Nullable EncodedImage newResult, int status) {
      // Starts as null so the finally block has nothing to close when the image is invalid.
      @Nullable CloseableReference<PooledByteBuffer> result = null;
      try {
        if (EncodedImage.isValid(newResult)) {
          result = newResult.getByteBufferRef();
        }
        getConsumer().onNewResult(result, status);
      } finally {
        // Runs even if the downstream consumer throws, releasing the reference obtained here. A
        // consumer that keeps the buffer must hold its own reference.
        CloseableReference.closeSafely(result);
      }
    }
  }
}
