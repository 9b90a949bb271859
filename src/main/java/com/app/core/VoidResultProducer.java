/*
 * Fresco producer that runs an input producer only for its completion signal. The input's results
 * are discarded, and the downstream consumer receives null with the final status.
 */
package com.app.core;

import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.producers.DelegatingConsumer;
import com.facebook.imagepipeline.producers.BaseConsumer;

/**
 * Only passes a null result and the status to the consumer. Does not allow the result from the
 * inputProducer to propagate.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class VoidResultProducer<T> implements Producer<Void> {

  private final Producer<T> inputProducer;

  public VoidResultProducer(Producer<T> inputProducer) {
    this.inputProducer = inputProducer;
  }

  @Override
  public void produceResults(Consumer<Void> consumer, ProducerContext producerContext) {
    DelegatingConsumer<T, Void> wrapperConsumer =
        new DelegatingConsumer<T, Void>(consumer) {

          @Override
          protected void onNewResultImpl(@Nullable T newResult, int status) {
            // Intermediate results are dropped; only a result flagged last is forwarded, as null,
            // with its status flags. Failure and cancellation pass through DelegatingConsumer's
            // default forwarding to the wrapped consumer.
            if (BaseConsumer.isLast(status)) {
              getConsumer().onNewResult(null, status);
            }
          }
        };

    inputProducer.produceResults(wrapperConsumer, producerContext);
  }
}
