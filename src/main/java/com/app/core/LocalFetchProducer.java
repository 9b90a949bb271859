/*
 * Base for Fresco image pipeline producers that load encoded images from a local source.
 * produceResults runs the subclass's getLocalEncodedImage on the supplied executor inside a
 * StatefulProducerRunnable. It tells the producer listener whether this producer supplied the
 * image, and it cancels the runnable when the request is cancelled. Subclasses implement
 * getLocalEncodedImage and getProducerName, and they can use readFromStream to turn an InputStream
 * into an EncodedImage backed by a pooled byte buffer.
 */
package com.app.core;

import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.StatefulProducerRunnable;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.ProducerListener2;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.infer.annotation.Nullsafe;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.EncodedImage;

/**
 * Base local fetch producer.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class LocalFetchProducer implements Producer<EncodedImage> {

    private final Executor executor;
    private final PooledByteBufferFactory byteBufferFactory;

    protected LocalFetchProducer(
            Executor executor,
            PooledByteBufferFactory pooledByteBufferFactory) {
        this.executor = executor;
        byteBufferFactory = pooledByteBufferFactory;
    }

    protected abstract @Nullable
    EncodedImage getLocalEncodedImage(ImageRequest imageRequest)
            throws IOException;

    protected abstract String getProducerName();

    /**
     * A length of zero or less means the size is unknown, so the factory reads the whole stream. A
     * positive length is passed to the factory as the expected size.
     */
    protected EncodedImage readFromStream(InputStream inputStream, int length)
            throws IOException {
        CloseableReference ref = null;
        try {
            if (length <= 0) {
                ref = CloseableReference.of(byteBufferFactory.newByteBuffer(inputStream));
            } else {
                ref = CloseableReference.of(byteBufferFactory.newByteBuffer(inputStream, length));
            }
            return new EncodedImage(ref);
        } finally {
            // These run whether or not building the image succeeds: the caller's stream is always
            // closed, along with this method's own reference, so a caller must not read the stream
            // afterwards.
            IoUtils.closeQuietly(inputStream);
            CloseableReference.closeSafely(ref);
        }
    }

    protected @Nullable
    EncodedImage fetchFromStream(InputStream inputStream, int length)
            throws IOException {

        // Returns readFromStream's result unchanged; the method is not final, so a subclass may
        // replace it.
        return readFromStream(inputStream, length);
    }

    @Override
    public void produceResults(final Consumer<EncodedImage> consumer,
                               final ProducerContext producerContext) {

        final ProducerListener2 listener = producerContext.getProducerListener();
        final ImageRequest imageRequest = producerContext.getImageRequest();
        producerContext.putOriginExtra("local", "fetch");

        final StatefulProducerRunnable runnable = new StatefulProducerRunnable<EncodedImage>(consumer,
                listener,
                producerContext,
                getProducerName()) {
            @Override
            @Nullable
            protected EncodedImage getResult() throws Exception {
                // This runs on the executor thread. A null image means this producer had nothing
                // to offer, so the listener is told the ultimate producer was reached without
                // success, and null is returned.
                EncodedImage encodedImage = LocalFetchProducer.this.getLocalEncodedImage(imageRequest);
                if (encodedImage == null) {
                    listener.onUltimateProducerReached(
                            producerContext,
                            LocalFetchProducer.this.getProducerName(),
                            false);
                    producerContext.putOriginExtra("local");
                    return null;
                }
                // Image metadata such as format and dimensions is parsed here on the background
                // thread, before the image is passed on.
                encodedImage.parseMetaData();
                listener.onUltimateProducerReached(
                        producerContext,
                        LocalFetchProducer.this.getProducerName(),
                        true);
                producerContext.putOriginExtra("local");
                return encodedImage;
            }

            @Override
            protected void disposeResult(EncodedImage result) {
                // Closes a result that the runnable no longer hands on.
                EncodedImage.closeSafely(result);
            }
        };
        // The callback is registered before execute, so a cancel that arrives while the task is
        // queued or running still reaches runnable.cancel.
        producerContext.addCallbacks(
                new NoOpProducerContextCallbacks() {
                    @Override
                    public void onCancellationRequested() {
                        runnable.cancel();
                    }
                });
        // execute returns at once; the runnable delivers the result or failure to the consumer
        // from the executor thread.
        executor.execute(runnable);
    }

}
