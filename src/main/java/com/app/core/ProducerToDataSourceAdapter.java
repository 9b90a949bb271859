/*
 * Adapts an image pipeline Producer into a data source. The constructor copies the context extras,
 * tells the listener the request started, then calls produceResults at once with a consumer. That
 * consumer routes results, failures, progress and cancellation back into this object. Listener
 * success and failure calls fire only when the data source accepts the state change. close reports
 * cancellation and cancels the context only if no final result or failure was set.
 */
package com.app.core;

import com.facebook.datasource.AbstractDataSource;
import com.facebook.imagepipeline.listener.RequestListener2;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.SettableProducerContext;
import com.facebook.imagepipeline.request.HasImageRequest;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.systrace.FrescoSystrace;
import com.facebook.infer.annotation.Nullsafe;

import java.util.Map;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;
import com.facebook.common.internal.Preconditions;

@Nullsafe(Nullsafe.Mode.STRICT)
@ThreadSafe
public abstract class ProducerToDataSourceAdapter<T> extends AbstractDataSource<T> implements HasImageRequest {

    private final RequestListener2 requestListener;
    private final SettableProducerContext settableContext;

    protected ProducerToDataSourceAdapter(
            Producer<T> producer, SettableProducerContext settableProducerContext, RequestListener2 requestListener) {
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.beginSection("AbstractProducerToDataSourceAdapter()");
        }

        this.settableContext = settableProducerContext;
        this.requestListener = requestListener;
        // Extras are set before the request starts, so they are present even if a result arrives
        // during production.
        applyExtras();
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.beginSection("AbstractProducerToDataSourceAdapter()->onRequestStart");
        }
        requestListener.onRequestStart(settableProducerContext);
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.endSection();
        }
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.beginSection("AbstractProducerToDataSourceAdapter()->produceResult");
        }
        // Production begins inside the constructor, so results can arrive before a subclass
        // constructor body runs. Overrides of handleResult or getExtras must not depend on
        // subclass fields.
        producer.produceResults(createConsumer(), settableProducerContext);
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.endSection();
        }

        // Ends the outer trace section begun at the top of the constructor. The inner sections are
        // already closed.
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.endSection();
        }
    }

    private void handleFailure(final Throwable throwable) {
        // setFailure returns false when the source is already finished or closed, so the listener
        // hears about at most one failure.
        if (super.setFailure(throwable, getExtras(settableContext))) {
            requestListener.onRequestFailure(settableContext, throwable);
        }
    }

    private Consumer<T> createConsumer() {
        return new SingleResultConsumer<T>() {
            @Override
            protected void onNewResultReceived(@Nullable T newResult, int status) {
                ProducerToDataSourceAdapter.this.handleResult(newResult, status, settableContext);
            }

            @Override
            protected void onCancelled() {
                // A cancellation from the producer is expected only after close. checkState throws
                // IllegalStateException if the source is still open.
                verifyNotClosed();
            }

            @Override
            protected void onFailed(Throwable t) {
                handleFailure(t);
            }

            @Override
            protected void onProgressChanged(float progress) {
                ProducerToDataSourceAdapter.this.setProgress(progress);
            }
        };
    }

    private synchronized void verifyNotClosed() {
        Preconditions.checkState(isClosed());
    }

    private void applyExtras() {
        setExtras(settableContext.getExtras());
    }

    protected Map<String, Object> getExtras(ProducerContext producerContext) {
        return producerContext.getExtras();
    }

    protected void handleResult(@Nullable T result, int status, ProducerContext producerContext) {
        // Whether this status is the final one is decided by SingleResultConsumer.isFinalStatus.
        // Intermediate results update the source without reporting success.
        boolean isLast = SingleResultConsumer.isFinalStatus(status);
        if (super.setResult(result, isLast, getExtras(producerContext))) {
            if (isLast) {
                requestListener.onRequestSuccess(settableContext);
            }
        }
    }

    @Override
    public boolean close() {
        // A second close returns false here, so cancellation is reported only once.
        if (!super.close()) {
            return false;
        }
        // A finished source already holds a final result or failure, so only unfinished requests
        // are cancelled.
        if (!super.isFinished()) {
            requestListener.onRequestCancellation(settableContext);
            settableContext.cancel();
        }
        return true;
    }

    @Override
    public ImageRequest getImageRequest() {
        return settableContext.getImageRequest();
    }
}
