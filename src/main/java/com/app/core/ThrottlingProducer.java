/*
 * Wraps another image-pipeline Producer so that at most maxSimultaneousRequests of its requests
 * run at once. produceResults either starts a request immediately, counting it in runningCount, or
 * parks its consumer and context in pendingQueue. Every started request gets a ThrottledConsumer.
 * When that consumer sees a final result, a cancellation or a failure, it frees its slot: it
 * starts the next queued request on the executor, or decrements runningCount if none is waiting.
 */
package com.app.core;

import android.util.Pair;

import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.infer.annotation.Nullsafe;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.producers.BaseConsumer;

/**
 * 用于限定最大并发量的 Producer。
 * ThrottlingProducer 通过控制向下游请求的多少来控制并发量（<code>runningCount <= maxSimultaneousRequests</code>），
 * 当 requests 超过 maxSimultaneousRequests，requests 会加入到等待队列中。
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class ThrottlingProducer<T> implements Producer<T> {
    // 最大并发数
    private final int maxSimultaneousRequests;
    private final Producer<T> inputProducer;
    private final Executor executor;

    // 等待队列，当并发数超出最大限值时将新请求添加到等待队列中
    @GuardedBy("this")
    private final ConcurrentLinkedQueue<Pair<Consumer<T>, ProducerContext>> pendingQueue;
    // 当前正在运行（处理）的请求数
    @GuardedBy("this")
    private int runningCount;

    public static final String PRODUCER_NAME = "ThrottlingProducer";


    /**
     * checkNotNull rejects a null executor or input producer. With a limit of 0 or less every
     * request is queued, and since only completions drain the queue, none of them would start.
     */
    public ThrottlingProducer(int maxSimultaneousRequests,
                              Executor executor,
                              final Producer<T> inputProducer) {
        this.maxSimultaneousRequests = maxSimultaneousRequests;
        this.executor = Preconditions.checkNotNull(executor);
        this.inputProducer = Preconditions.checkNotNull(inputProducer);
        pendingQueue = new ConcurrentLinkedQueue<>();
        runningCount = 0;
    }

    /**
     * 发送数据给下游
     */
    void produceNow(Consumer<T> consumer, ProducerContext producerContext) {
        // This stage reports its own success as soon as the request is handed on, before the input
        // producer has produced anything.
        producerContext.getProducerListener().onProducerFinishWithSuccess(
                producerContext,
                PRODUCER_NAME,
                null);
        // Wrapping the consumer is what links completion back to processNext; the raw consumer
        // would never release the slot.
        inputProducer.produceResults(new ThrottledConsumer(consumer), producerContext);
    }

    /**
     * 产生数据并发送给下游
     */
    @Override
    public void produceResults(final Consumer<T> consumer, final ProducerContext producerContext) {
        boolean isThrottled;
        // 记录开始事件，上报给 listener
        producerContext.getProducerListener().onProducerStart(producerContext, PRODUCER_NAME);

        // 设置节流，若 runningCount 超过了最大限值则不再进行请求，转而加入等待队列
        synchronized (this) {
            // The count check and the increment or enqueue happen under one lock, so two
            // concurrent callers cannot both take the last slot; produceNow runs outside the lock.
            if (runningCount >= maxSimultaneousRequests) {
                pendingQueue.add(Pair.create(consumer, producerContext));
                isThrottled = true;
            } else {
                runningCount++;
                isThrottled = false;
            }
        }
        if (!isThrottled) {
            produceNow(consumer, producerContext);
        }
    }

    private class ThrottledConsumer extends ConsumerBase<T, T> {
        private ThrottledConsumer(Consumer<T> consumer) {
            super(consumer);
        }

        /**
         * ThrottledConsumer 处理新结果：
         * 将结果交给实际的 consumer 的 onNewResult() 方法，结果为最终状态时处理等待队列中的下一个请求
         */
        @Override
        protected void onNewResultImpl(@Nullable T newResult, int status) {
            // The downstream consumer gets the result before the slot is freed, so a queued
            // request starts only after this call returns.
            getConsumer().onNewResult(newResult, status);
            if (BaseConsumer.isLast(status)) {
                processNext();
            }
        }

        /**
         * ThrottledConsumer 处理取消逻辑
         */
        @Override
        protected void onCancellationImpl() {
            // Cancellation and failure free the slot just as a final result does; otherwise an
            // aborted request would keep its slot and queued requests could stall.
            getConsumer().onCancellation();
            processNext();
        }

        /**
         * ThrottledConsumer 处理失败逻辑
         */
        @Override
        protected void onFailureImpl(Throwable t) {
            getConsumer().onFailure(t);
            processNext();
        }

        /**
         * 处理等待队列中的请求
         * <p> 当请求完成或被取消或发生错误时调用该方法
         */
        private void processNext() {
            @Nullable Pair<Consumer<T>, ProducerContext> consumerContextPair;
            synchronized (ThrottlingProducer.this) {
                // When the queue is empty the slot is released; when a waiter is found the slot
                // passes straight to it and runningCount is unchanged. For example, with a limit
                // of 2 and three requests the third waits, and when the first finishes the count
                // stays 2 while the third starts.
                consumerContextPair = pendingQueue.poll();
                if (consumerContextPair == null) {
                    runningCount--;
                }
            }
            if (consumerContextPair != null) {
                //post the consumer to executor
                final Pair<Consumer<T>, ProducerContext> pair = consumerContextPair;
                // The next request starts on the executor, not on the thread that delivered the
                // previous request's final callback.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        produceNow(pair.first, pair.second);
                    }
                });
            }
        }
    }
}
