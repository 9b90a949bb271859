/*
 * Holds per-request state for an image producer: the consumer that receives encoded images and the
 * producer context. It also keeps mutable fields for the last intermediate-result time, status
 * flags and an optional byte range. The id, listener and source Uri are read through the producer
 * context on each call instead of being cached.
 */
package com.app.core;

import android.net.Uri;

import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.ProducerListener2;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.common.BytesRange;

/** Keeps track of state of a producer. */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class ProducerState {

  private final Consumer<EncodedImage> consumer;
  private final ProducerContext producerContext;

  /**
   * Stays at 0 until setLastIntermediateResultTimeMs is called.
   */
  private long lastIntermediateResultTimeMs;
  /**
   * Defaults to 0. This class only stores the value and gives it no meaning of its own.
   */
  private int statusFlags;
  /**
   * Null until setBytesRange is called, so getBytesRange may return null.
   */
  @Nullable private BytesRange bytesRange;

  public ProducerState(
      Consumer<EncodedImage> consumer,
      ProducerContext producerContext) {
    this.consumer = consumer;
    this.producerContext = producerContext;
    lastIntermediateResultTimeMs = 0;
  }

  /**
   * Sets the timestamp the user last saw an intermediate image
   */
  public void setLastIntermediateResultTimeMs(long lastIntermediateResultTimeMs) {
    this.lastIntermediateResultTimeMs = lastIntermediateResultTimeMs;
  }

  public Consumer<EncodedImage> getConsumer() {
    return consumer;
  }

  public ProducerContext getProducerContext() {
    return producerContext;
  }

  public String getProducerId() {
    return producerContext.getId();
  }

  public long getLastIntermediateResultTimeMs() {
    return lastIntermediateResultTimeMs;
  }

  public int getStatusFlags() {
    return statusFlags;
  }

  public ProducerListener2 getProducerListener() {
    return producerContext.getProducerListener();
  }

  @Nullable
  public BytesRange getBytesRange() {
    return bytesRange;
  }

  public Uri getUri() {
    return producerContext.getImageRequest().getSourceUri();
  }

  public void setStatusFlags(int statusFlags) {
    this.statusFlags = statusFlags;
  }

  public void setBytesRange(BytesRange bytesRange) {
    this.bytesRange = bytesRange;
  }
}
