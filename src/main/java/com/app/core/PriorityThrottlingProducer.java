/*
 * Wraps a Fresco image-pipeline producer so at most maxSimultaneousRequests requests run through
 * it at once. Extra requests wait in a queue ordered by request priority, then by arrival time.
 * produceResults either claims a slot and starts the input producer directly, or enqueues the
 * request. Each started request gets a ThrottlingConsumer, whose terminal callbacks pass the slot
 * to the next queued request on the executor, or free it when the queue is empty. activeRequests
 * and pendingQueue are shared, guarded by the producer's monitor.
 */
package com.app.core;

import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.infer.annotation.Nullsafe;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import com.facebook.imagepipeline.producers.DelegatingConsumer;
import com.facebook.common.internal.Preconditions;

@Nullsafe(Nullsafe.Mode.STRICT)
public class PriorityThrottlingProducer<T> implements Producer<T> {
    public static final String NAME = "PriorityStarvingThrottlingProducer";
    @GuardedBy("this")
    private int activeRequests;
    private final Executor executor;
    private final Producer<T> inputProducer;
    private final int maxSimultaneousRequests;
    @GuardedBy("this")
    private final Queue<QueuedRequest<T>> pendingQueue;

    public PriorityThrottlingProducer(int maxSimultaneousRequests, Executor executor, final Producer<T> inputProducer) {
        this.maxSimultaneousRequests = maxSimultaneousRequests;
        this.executor = Preconditions.checkNotNull(executor);
        this.inputProducer = Preconditions.checkNotNull(inputProducer);
        // 11 is only the initial capacity, and the queue grows as needed.
        this.pendingQueue = new PriorityQueue<>(11, new PriorityComparator());
        this.activeRequests = 0;
    }

    /**
     * Reports this throttle stage finished before delegating, so listeners see the wait end while
     * the image result still comes later from the input producer.
     */
    private void startProducing(QueuedRequest<T> queuedRequest) {
        queuedRequest.producerContext.getProducerListener().onProducerFinishWithSuccess(queuedRequest.producerContext, NAME, null);
        this.inputProducer.produceResults(new ThrottlingConsumer(queuedRequest.consumer), queuedRequest.producerContext);
    }

    @Override
    public void produceResults(final Consumer<T> consumer, final ProducerContext producerContext) {
        // The time is taken before locking, so queue order reflects when the call arrived.
        long nanoTime = System.nanoTime();
        producerContext.getProducerListener().onProducerStart(producerContext, NAME);
        boolean queued = false;
        synchronized (this) {
            // Example: with a limit of 2 and two requests running, a third is queued and is
            // started when either running request ends.
            if (this.activeRequests >= this.maxSimultaneousRequests) {
                this.pendingQueue.add(new QueuedRequest<>(consumer, producerContext, nanoTime));
                queued = true;
            } else {
                this.activeRequests++;
            }
        }
        // The request is started outside the lock, on the calling thread, so the input producer
        // does not run while holding the monitor.
        if (!queued) {
            startProducing(new QueuedRequest<>(consumer, producerContext, nanoTime));
        }
    }

    static class QueuedRequest<T> {
        final Consumer<T> consumer;
        final long enqueueTime;
        final ProducerContext producerContext;

        QueuedRequest(Consumer<T> consumer, ProducerContext producerContext, long enqueueTime) {
            this.consumer = consumer;
            this.producerContext = producerContext;
            this.enqueueTime = enqueueTime;
        }
    }

    private class ThrottlingConsumer extends DelegatingConsumer<T, T> {
        private ThrottlingConsumer(Consumer<T> consumer) {
            super(consumer);
        }

        /**
         * Either takes the next waiting request, which keeps the slot counted for it, or frees the
         * slot when nothing waits. The next request starts on the executor, not on the thread
         * delivering this callback.
         */
        private void dequeueNext() {
            final QueuedRequest next;
            synchronized (PriorityThrottlingProducer.this) {
                next = (QueuedRequest) PriorityThrottlingProducer.this.pendingQueue.poll();
                if (next == null) {
                    PriorityThrottlingProducer.this.activeRequests--;
                }
            }
            if (next != null) {
                PriorityThrottlingProducer.this.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PriorityThrottlingProducer.this.startProducing(next);
                    }
                });
            }
        }

        @Override
        protected void onCancellationImpl() {
            // Cancellation and failure always end the request, so each forwards the event and then
            // moves the queue on.
            getConsumer().onCancellation();
            dequeueNext();
        }

        @Override
        protected void onFailureImpl(Throwable t) {
            getConsumer().onFailure(t);
            dequeueNext();
        }

        @Override
        protected void onNewResultImpl(@Nullable T newResult, int status) {
            getConsumer().onNewResult(newResult, status);
            // Only statuses that SingleResultConsumer.isFinalStatus accepts end the request. Other
            // results keep the slot held.
            if (SingleResultConsumer.isFinalStatus(status)) {
                dequeueNext();
            }
        }
    }

    // Higher priority first; equal priorities are served in arrival order
    static class PriorityComparator<T> implements Comparator<QueuedRequest<T>> {
        @Override
        public int compare(QueuedRequest<T> request1, QueuedRequest<T> request2) {
            Priority priority1 = request1.producerContext.getPriority();
            Priority priority2 = request2.producerContext.getPriority();
            // Priority is an enum, so identity comparison is enough.
            if (priority1 == priority2) {
                return Double.compare((double) request1.enqueueTime, (double) request2.enqueueTime);
            }
            // Fresco's Priority declares LOW, MEDIUM, HIGH in that order. A HIGH request therefore
            // compares as smaller than a LOW one, and PriorityQueue.poll returns it first.
            if (priority1.ordinal() > priority2.ordinal()) {
                return -1;
            }
            return 1;
        }
    }
}
