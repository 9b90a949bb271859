package com.app.core;

import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.infer.annotation.Nullsafe;
import com.facebook.imagepipeline.producers.BaseConsumer;

/**
 * Forwards cancellation, failure and progress to the wrapped consumer unchanged; results are left
 * to subclasses.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class ConsumerBase<I, O> extends BaseConsumer<I> {
  private final Consumer<O> consumer;

  public ConsumerBase(Consumer<O> consumer) {
    this.consumer = consumer;
  }

  @Override
  protected void onCancellationImpl() {
    consumer.onCancellation();
  }

  @Override
  protected void onFailureImpl(Throwable t) {
    consumer.onFailure(t);
  }

  @Override
  protected void onProgressUpdateImpl(float progress) {
    consumer.onProgressUpdate(progress);
  }

  public Consumer<O> getConsumer() {
    return consumer;
  }
}
