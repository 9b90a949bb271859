/*
 * Wraps two image producers so the primary one is asked first and the second one is consulted when
 * the primary fails or its final image is too small. produceResults hands the primary a private
 * consumer bound to the caller's consumer and context. That consumer forwards usable images and,
 * on failure or an undersized last result, restarts the request on the fallback producer with the
 * same downstream consumer and context.
 */
package com.app.core;

import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseConsumer;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class FallbackProducer implements Producer<EncodedImage> {

  private final Producer<EncodedImage> primaryProducer;
  private final Producer<EncodedImage> fallbackProducer;

  public FallbackProducer(
      Producer<EncodedImage> inputProducer1, Producer<EncodedImage> inputProducer2) {
    this.primaryProducer = inputProducer1;
    this.fallbackProducer = inputProducer2;
  }

  @Override
  public void produceResults(Consumer<EncodedImage> consumer, ProducerContext context) {
    FallbackConsumer fallbackConsumer = new FallbackConsumer(consumer, context);
    primaryProducer.produceResults(fallbackConsumer, context);
  }

  /**
   * Shares the outer consumer with both producers, so the fallback writes straight to the original
   * caller.
   */
  private class FallbackConsumer extends ConsumerBase<EncodedImage, EncodedImage> {

    private ProducerContext producerContext;

    @Override
    protected void onFailureImpl(Throwable t) {
      fallbackProducer.produceResults(getConsumer(), producerContext);
    }

    @Override
    protected void onNewResultImpl(@Nullable EncodedImage newResult, int status) {
      ImageRequest imageRequest = producerContext.getImageRequest();
      boolean isLast = BaseConsumer.isLast(status);

      boolean shouldResize =
          ImageSizeUtils2.shouldResizeImage(newResult, imageRequest.getResizeOptions());
      // A non-null image is forwarded when it is large enough or thumbnail previews are enabled;
      // any other image is not forwarded here.
      if (newResult != null && (shouldResize || imageRequest.getLocalThumbnailPreviewsEnabled())) {
        // The result is passed on as final only if it is final and big enough;
        // otherwise it is passed on as an intermediate result
        if (isLast && shouldResize) {
          getConsumer().onNewResult(newResult, status);
        } else {
          // 1 is the "last result" status flag
          int newStatus = BaseConsumer.turnOffStatusFlag(status, 1);
          getConsumer().onNewResult(newResult, newStatus);
        }
      }
      // The newResult size was smaller than requested size
      // and its the last result
      // so try fetching full sized image
      if (isLast && !shouldResize) {
        // Runs after the intermediate forward above, so with previews enabled an undersized final
        // image has already been passed on before it is closed and replaced.
        EncodedImage.closeSafely(newResult);
        fallbackProducer.produceResults(getConsumer(), producerContext);
      }
    }

    private FallbackConsumer(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
      super(consumer);
      this.producerContext = producerContext;
    }
  }
}
