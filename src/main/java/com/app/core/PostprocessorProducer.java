/*
 * Adds a postprocessing step to an image pipeline: it wraps an input producer and rewrites each
 * decoded static bitmap with the request's Postprocessor before passing it on. For each request
 * the chain is: input producer, then a repeated or non-repeated wrapper, then
 * PostprocessorConsumer, then the client consumer. The non-repeated wrapper passes on only final
 * results. The repeated wrapper keeps the final result and re-emits it whenever the postprocessor
 * calls update(). PostprocessorConsumer keeps only the newest image under its lock, runs at most
 * one executor task at a time, and marks itself closed once on cancellation, failure or the last
 * result.
 */
package com.app.core;

import android.graphics.Bitmap;

import androidx.annotation.VisibleForTesting;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.ProducerListener2;
import com.facebook.imagepipeline.request.Postprocessor;
import com.facebook.imagepipeline.request.RepeatedPostprocessor;
import com.facebook.imagepipeline.request.RepeatedPostprocessorRunner;

import java.util.Map;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.producers.BaseConsumer;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;

/**
 * Responsible for modifying/postprocessing an image.
 */
public class PostprocessorProducer implements Producer<CloseableReference<CloseableImage>> {
  public static final String PRODUCER_NAME = "PostprocessorProducer";

  /**
   * Key in the listener's extra map whose value is the postprocessor's name.
   */
  @VisibleForTesting
  static final String POSTPROCESSOR_KEY = "Postprocessor";

  private final Producer<CloseableReference<CloseableImage>> inputProducer;
  /**
   * Handed to Postprocessor.process to supply the output bitmap.
   */
  private final BitmapPool2 platformBitmapFactory;
  private final Executor executor;

  public PostprocessorProducer(
      Producer<CloseableReference<CloseableImage>> inputProducer,
      BitmapPool2 bitmapPool2,
      Executor executor) {
    this.inputProducer = Preconditions.checkNotNull(inputProducer);
    this.platformBitmapFactory = bitmapPool2;
    this.executor = Preconditions.checkNotNull(executor);
  }

  @Override
  public void produceResults(
      Consumer<CloseableReference<CloseableImage>> clientConsumer,
      ProducerContext producerContext) {
    ProducerListener2 listener = producerContext.getProducerListener();
    Postprocessor postprocessor = producerContext.getImageRequest().getPostprocessor();

    PostprocessorConsumer postprocessorConsumer =
        new PostprocessorConsumer(clientConsumer, listener, postprocessor, producerContext);
    ConsumerBase<CloseableReference<CloseableImage>, CloseableReference<CloseableImage>> consumer;
    // Repeated postprocessors need a wrapper that can re-send the last result on demand; all
    // others only need the final result.
    if (postprocessor instanceof RepeatedPostprocessor) {
      consumer =
          new RepeatedPostprocessorConsumer(
              postprocessorConsumer, (RepeatedPostprocessor) postprocessor, producerContext);
    } else {
      consumer = new NonRepeatedPostprocessorConsumer(postprocessorConsumer);
    }
    // Starts the input producer with the wrapper as its consumer, so every input result goes
    // through the wrapper first.
    inputProducer.produceResults(consumer, producerContext);
  }

  private class PostprocessorConsumer
      extends ConsumerBase<CloseableReference<CloseableImage>, CloseableReference<CloseableImage>> {
    private final ProducerContext producerContext;
    private final ProducerListener2 listener;
    private final Postprocessor postprocessor;

    /**
     * Set once by claimPendingImage; afterwards nothing is queued and intermediate results are no
     * longer forwarded.
     */
    @GuardedBy("PostprocessorConsumer.this")
    private boolean closed;

    /** Stores the result to be processed by the executor */
    @Nullable
    @GuardedBy("PostprocessorConsumer.this")
    private CloseableReference<CloseableImage> pendingImage = null;

    /**
     * Status that arrived with pendingImage; the executor task reads both together, so the image
     * keeps its own status.
     */
    @GuardedBy("PostprocessorConsumer.this")
    private int pendingStatus = 0;

    /** True if a new image is waiting to be processed. */
    @GuardedBy("PostprocessorConsumer.this")
    private boolean scheduled = false;

    /** True if an executor task has been scheduled, but hasn't finished yet. */
    @GuardedBy("PostprocessorConsumer.this")
    private boolean running = false;

    public PostprocessorConsumer(
        Consumer<CloseableReference<CloseableImage>> consumer,
        ProducerListener2 listener,
        Postprocessor postprocessor,
        ProducerContext producerContext) {
      super(consumer);
      this.listener = listener;
      this.postprocessor = postprocessor;
      this.producerContext = producerContext;
      producerContext.addCallbacks(
          new NoOpProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
              handleCancel();
            }
          });
    }

    @Override
    protected void onNewResultImpl(@Nullable CloseableReference<CloseableImage> newResult, int status) {
      // An invalid intermediate result is dropped, but an invalid last one is still passed on so
      // the client gets a final callback.
      if (!CloseableReference.isValid(newResult)) {
        if (BaseConsumer.isLast(status)) {
          forwardResult(null, status);
        }
        return;
      }
      queueResult(newResult, status);
    }

    @Override
    protected void onFailureImpl(Throwable t) {
      failProcessing(t);
    }

    @Override
    protected void onCancellationImpl() {
      handleCancel();
    }

    @Nullable
    private Map<String, String> getExtraMap(
        ProducerListener2 listener, ProducerContext context, Postprocessor postprocessor) {
      if (!listener.requiresExtraMap(context, PRODUCER_NAME)) {
        return null;
      }
      return ImmutableMap.of(POSTPROCESSOR_KEY, postprocessor.getName());
    }

    /**
     * Runs at the end of every executor task; if a newer image arrived during processing, it
     * starts the next task.
     */
    private void resetScheduled() {
      boolean schedule;
      synchronized (PostprocessorConsumer.this) {
        running = false;
        schedule = tryScheduleRun();
      }

      if (schedule) {
        scheduleProcessing();
      }
    }

    private synchronized boolean isClosed() {
      return closed;
    }

    /** Closes current image and sets it to null again. */
    private boolean claimPendingImage() {
      CloseableReference<CloseableImage> previous;
      synchronized (PostprocessorConsumer.this) {
        if (closed) {
          return false;
        }

        previous = pendingImage;
        pendingImage = null;
        closed = true;
      }
      CloseableReference.closeSafely(previous);
      return true;
    }

    private void handleCancel() {
      if (claimPendingImage()) {
        getConsumer().onCancellation();
      }
    }

    private void failProcessing(Throwable t) {
      if (claimPendingImage()) {
        getConsumer().onFailure(t);
      }
    }

    /**
     * Intermediate results pass only while the consumer is open. A last result must also win
     * claimPendingImage, which closes the consumer and drops any queued image.
     */
    private void forwardResult(
        @Nullable CloseableReference<CloseableImage> outputImage, int status) {
      final boolean isLast = BaseConsumer.isLast(status);

      // We can't propagate unfinished results for canceled/failed producers
      if (!isLast && !isClosed()
          || isLast && claimPendingImage()) {
        getConsumer().onNewResult(outputImage, status);
      }
    }

    /**
     * Queues the result to be scheduled for the executor and keeps a reference to the image.
     *
     * <p>The reference to the sourceImage is released once it has been processed or the consumer
     * is closed.
     */
    private void queueResult(CloseableReference<CloseableImage> sourceImage, int status) {
      CloseableReference<CloseableImage> previous;
      final boolean isFinished;

      synchronized (PostprocessorConsumer.this) {
        if (closed) {
          return;
        }
        previous = this.pendingImage;
        // Takes its own reference, independent of the caller's, and keeps it until the task takes
        // it or the consumer closes.
        this.pendingImage = CloseableReference.cloneOrNull(sourceImage);
        this.pendingStatus = status;
        this.scheduled = true;
        isFinished = tryScheduleRun();
      }
      // The replaced image is closed outside the lock.
      CloseableReference.closeSafely(previous);

      if (isFinished) {
        scheduleProcessing();
      }
    }

    private boolean isBitmapImage(CloseableImage image) {
      return image instanceof CloseableStaticBitmap;
    }

    /**
     * Each task takes the pending image under the lock, processes it outside the lock and closes
     * it afterwards.
     */
    private void scheduleProcessing() {
      executor.execute(
          new Runnable() {
            @Override
            public void run() {
              CloseableReference<CloseableImage> src;
              int status;

              // this got scheduled, so now it's no longer pending. Steal its content.
              synchronized (PostprocessorConsumer.this) {
                src = pendingImage;
                status = pendingStatus;
                // Clearing the field hands ownership of the reference to this task, so
                // claimPendingImage cannot close it while it is being processed.
                pendingImage = null;
                scheduled = false;
              }
              if (CloseableReference.isValid(src)) {
                try {
                  processImage(src, status);
                } finally {
                  CloseableReference.closeSafely(src);
                }
              }

              // It's possible that a new item was added to pendingImage while the
              // previous one was being processed.
              resetScheduled();
            }
          });
    }

    /**
     * @return true if scheduleProcessing should be called to actually start running the item in the
     *     executor.
     */
    private synchronized boolean tryScheduleRun() {
      if (closed || !scheduled || running) {
        return false;
      }
      if (!CloseableReference.isValid(pendingImage)) {
        return false;
      }
      running = true;
      return true;
    }

    /**
     * Applies the postprocessor to the cached image.
     *
     * <p>This is safe to be run on the background executor as the lifetime of the sourceImage is
     * handled by the code scheduling the processing.
     */
    private void processImage(CloseableReference<CloseableImage> sourceImageRef, int status) {
      Preconditions.checkArgument(CloseableReference.isValid(sourceImageRef));
      if (!isBitmapImage(sourceImageRef.get())) {
        forwardResult(sourceImageRef, status);
        return;
      }
      listener.onProducerStart(producerContext, PRODUCER_NAME);
      CloseableReference<CloseableImage> destImageRef = null;
      try {
        try {
          destImageRef = postprocessImage(sourceImageRef.get());
        } catch (Exception e) {
          listener.onProducerFinishWithFailure(
              producerContext,
              PRODUCER_NAME,
              e,
              getExtraMap(listener, producerContext, postprocessor));
          failProcessing(e);
          return;
        }
        listener.onProducerFinishWithSuccess(
            producerContext, PRODUCER_NAME, getExtraMap(listener, producerContext, postprocessor));
        forwardResult(destImageRef, status);
      } finally {
        // Closes this method's reference to the output after forwarding, including when the
        // forward is refused because the consumer is closed.
        CloseableReference.closeSafely(destImageRef);
      }
    }

    /**
     * The new image keeps the source's quality info, rotation angle, EXIF orientation and extras,
     * so only the pixels change.
     */
    private CloseableReference<CloseableImage> postprocessImage(CloseableImage sourceImage) {
      CloseableStaticBitmap bitmapImage = (CloseableStaticBitmap) sourceImage;
      final Bitmap sourceBitmap = bitmapImage.getUnderlyingBitmap();
      final CloseableReference<Bitmap> destBitmapRef = postprocessor.process(
              sourceBitmap, platformBitmapFactory);
      int rotationAngle = bitmapImage.getRotationAngle();
      int exifOrientation = bitmapImage.getExifOrientation();
      try {
        CloseableImage result = new CloseableStaticBitmap(
                destBitmapRef,
                sourceImage.getQualityInfo(),
                rotationAngle,
                exifOrientation);
        result.setImageExtras(bitmapImage.getExtras());
        return CloseableReference.of(result);
      } finally {
        // The local bitmap reference is closed once the image has been built from it, whether or
        // not the constructor succeeded.
        CloseableReference.closeSafely(destBitmapRef);
      }
    }
  }

  /**
   * Intermediate results are dropped, so the postprocessor runs only on the final image.
   */
  class NonRepeatedPostprocessorConsumer
      extends ConsumerBase<CloseableReference<CloseableImage>, CloseableReference<CloseableImage>> {

    private NonRepeatedPostprocessorConsumer(PostprocessorConsumer postprocessorConsumer) {
      super(postprocessorConsumer);
    }

    @Override
    protected void onNewResultImpl(final CloseableReference<CloseableImage> newResult, int status) {
      if (BaseConsumer.isNotLast(status)) {
        return;
      }
      getConsumer().onNewResult(newResult, status);
    }
  }

  /**
   * Keeps the latest final result so the postprocessor can ask for it to be processed again
   * through update().
   */
  class RepeatedPostprocessorConsumer
      extends ConsumerBase<CloseableReference<CloseableImage>, CloseableReference<CloseableImage>>
      implements RepeatedPostprocessorRunner {

    @GuardedBy("RepeatedPostprocessorConsumer.this")
    private boolean closed = false;

    @Nullable
    @GuardedBy("RepeatedPostprocessorConsumer.this")
    private CloseableReference<CloseableImage> pendingResult = null;

    private RepeatedPostprocessorConsumer(
        PostprocessorConsumer postprocessorConsumer,
        RepeatedPostprocessor postprocessor,
        ProducerContext producerContext) {
      super(postprocessorConsumer);

      // Registers itself as the runner, so update() calls from the postprocessor reach emitResult.
      postprocessor.setCallback(this);
      producerContext.addCallbacks(
          new NoOpProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
              // Cancellation is sent only if this wrapper has not already closed through failure
              // or cancellation.
              if (claimResult()) {
                getConsumer().onCancellation();
              }
            }
          });
    }

    @Override
    protected void onNewResultImpl(
        @Nullable CloseableReference<CloseableImage> newResult, int status) {
      if (BaseConsumer.isNotLast(status)) {
        return;
      }
      storeResult(newResult);
      // The result is stored before it is emitted, so later update() calls re-send the same image.
      emitResult();
    }

    @Override
    protected void onFailureImpl(Throwable t) {
      if (claimResult()) {
        getConsumer().onFailure(t);
      }
    }

    @Override
    protected void onCancellationImpl() {
      if (claimResult()) {
        getConsumer().onCancellation();
      }
    }

    /**
     * Updates pendingResult, and closes previous result, if any.
     *
     * @param newResult New value for pendingResult.
     */
    private void storeResult(@Nullable CloseableReference<CloseableImage> newResult) {
      CloseableReference<CloseableImage> prevResult;
      synchronized (RepeatedPostprocessorConsumer.this) {
        if (closed) {
          return;
        }
        prevResult = pendingResult;
        // Keeps its own clone; a null or invalid input leaves pendingResult null.
        pendingResult = CloseableReference.cloneOrNull(newResult);
      }
      CloseableReference.closeSafely(prevResult);
    }

    @Override
    public synchronized void update() {
      emitResult();
    }

    /**
     * Emits the most recently received result, if any.
     */
    private void emitResult() {
      CloseableReference<CloseableImage> result;
      synchronized (RepeatedPostprocessorConsumer.this) {
        if (closed) {
          return;
        }
        // The clone is taken under the lock so the image cannot be closed by claimResult while it
        // is sent outside the lock.
        result = CloseableReference.cloneOrNull(pendingResult);
      }

      try {
        // Sends status 0, which BaseConsumer.isLast reads as not last, so downstream stays open
        // for further updates.
        getConsumer().onNewResult(result, 0);
      } finally {
        CloseableReference.closeSafely(result);
      }
    }

    /**
     * Closes the stored result and marks the wrapper closed; it returns true only the first time,
     * so later emissions and terminal callbacks stop.
     */
    private boolean claimResult() {
      CloseableReference<CloseableImage> result;
      synchronized (RepeatedPostprocessorConsumer.this) {
        if (closed) {
          return false;
        }
        result = pendingResult;
        pendingResult = null;
        closed = true;
      }
      CloseableReference.closeSafely(result);
      return true;
    }
  }
}
