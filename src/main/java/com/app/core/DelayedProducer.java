/*
 * Image-pipeline producer that hands each request to a wrapped producer after the delay, in
 * milliseconds, carried by the request's ImageRequest. With a scheduled executor, the hand-off is
 * queued on that executor and runs later on its thread. Without one, it runs at once on the
 * caller's thread and the delay is ignored. The consumer and context reach the wrapped producer
 * unchanged.
 */
package com.app.core;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.infer.annotation.Nullsafe;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * 一个简单的生产者，通过定时任务延迟对输入生产者的调用
 **/
@Nullsafe(Nullsafe.Mode.LOCAL)
public class DelayedProducer implements Producer<CloseableReference<CloseableImage>> {

    private final Producer<CloseableReference<CloseableImage>> inputProducer;
    /**
     * Null means no scheduling: every request goes straight to the wrapped producer.
     */
    @Nullable
    private final ScheduledExecutorService backgroundExecutor;

    /**
     * 创建生产者
     *
     * @param inputProducer           输入生产者
     * @param backgroundTasksExecutor 用来执行延迟任务的后台执行器，可能为空，为空时立即调用输入生产者
     */
    public DelayedProducer(
            final Producer<CloseableReference<CloseableImage>> inputProducer,
            @Nullable final ScheduledExecutorService backgroundTasksExecutor) {
        this.inputProducer = inputProducer;
        this.backgroundExecutor = backgroundTasksExecutor;
    }

    /**
     * 调用输入生产者，有执行器时按请求的延迟调度
     */
    @Override
    public void produceResults(
            final Consumer<CloseableReference<CloseableImage>> consumer,
            final ProducerContext context) {
        final ImageRequest imageRequest = context.getImageRequest();
        // For example, a request with a 500 ms delay reaches the wrapped producer no earlier than
        // 500 ms later, while this call returns at once.
        if (backgroundExecutor != null) {
            backgroundExecutor.schedule(
                    new Runnable() {
                        @Override
                        public void run() {
                            inputProducer.produceResults(consumer, context);
                        }
                    },
                    imageRequest.getDelayMs(),
                    TimeUnit.MILLISECONDS);
        } else {
            inputProducer.produceResults(consumer, context);
        }
    }

}
