/*
 * Buffers every upstream item in an unbounded queue and hands items to the downstream subscriber
 * only as fast as it requests them, with a BackpressureDrainManager acting as the child's
 * producer. Upstream is asked for everything at once, so the pacing happens between the queue and
 * the child. When a capacity is given, a counter of free slots bounds the queue: each accepted
 * item takes a slot and each item removed by poll gives one back. When no slot is free, the
 * overflow strategy decides whether to drop the oldest buffered item, drop the new one, or end the
 * stream with an error, and the optional overflow action runs.
 */
package com.app.core;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import rx.BackpressureOverflow;
import rx.Observable;
import rx.Producer;
import rx.exceptions.MissingBackpressureException;
import rx.functions.Action0;
import rx.internal.operators.NotificationLite;
import rx.internal.util.BackpressureDrainManager;
import rx.Subscriber;

public class OnBackpressureBuffer<T> implements Observable.Operator<T, T> {
    private final Action0 onOverflow;
    private final BackpressureOverflow.Strategy overflowStrategy;
    private final Long capacity;

    /**
     * Holder class, so the shared unbounded instance is only built when defaultInstance is first
     * called; the unchecked cast there holds for any T because that instance has no capacity or
     * action.
     */
    static final class DefaultHolder {
        static final OnBackpressureBuffer<?> DEFAULT = new OnBackpressureBuffer<Object>();
    }

    @SuppressWarnings("unchecked")
    public static <T> OnBackpressureBuffer<T> defaultInstance() {
        return (OnBackpressureBuffer<T>)DefaultHolder.DEFAULT;
    }

    /**
     * Unbounded: a null capacity turns off slot counting in every subscriber it creates.
     */
    OnBackpressureBuffer() {
        this.capacity = null;
        this.onOverflow = null;
        this.overflowStrategy = BackpressureOverflow.ON_OVERFLOW_DEFAULT;
    }

    public OnBackpressureBuffer(long capacity) {
        this(capacity, null, BackpressureOverflow.ON_OVERFLOW_DEFAULT);
    }

    public OnBackpressureBuffer(long capacity, Action0 onOverflow) {
        this(capacity, onOverflow, BackpressureOverflow.ON_OVERFLOW_DEFAULT);
    }

    public OnBackpressureBuffer(long capacity, Action0 onOverflow, BackpressureOverflow.Strategy overflowStrategy) {
        // Capacity must be at least 1, and both checks run before any field is set.
        if (capacity <= 0) {
            throw new IllegalArgumentException("Buffer capacity must be > 0");
        }
        if (overflowStrategy == null) {
            throw new NullPointerException("The BackpressureOverflow strategy must not be null");
        }
        this.capacity = capacity;
        this.onOverflow = onOverflow;
        this.overflowStrategy = overflowStrategy;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        final BufferSubscriber<T> parent = new BufferSubscriber<T>(child, capacity, onOverflow, overflowStrategy);
        // Unsubscribing the child also unsubscribes the buffer subscriber from upstream.
        child.add(parent);
        // The child's requests go to the drain manager, which releases queued items; demand on
        // upstream is handled separately in onStart.
        child.setProducer(parent.getProducer());
        return parent;
    }

    static final class BufferSubscriber<T> extends Subscriber<T> implements BackpressureDrainManager.BackpressureQueueCallback {
        private final Subscriber<? super T> child;
        private final BackpressureDrainManager drainManager;
        private final AtomicLong requested;
        private final ConcurrentLinkedQueue<Object> queue;
        private final AtomicBoolean terminated;
        private final Action0 onOverflowAction;
        private final BackpressureOverflow.Strategy overflowStrategy;

        public BufferSubscriber(Subscriber<? super T> child, Long capacity, Action0 onOverflowAction, BackpressureOverflow.Strategy strategy) {
            this.queue = new ConcurrentLinkedQueue<Object>();
            this.terminated = new AtomicBoolean(false);
            this.child = child;
            // Starts at capacity and counts free buffer slots; it is null when unbounded, which
            // makes tryConsumeRequest accept every item.
            this.requested = capacity != null ? new AtomicLong(capacity) : null;
            this.onOverflowAction = onOverflowAction;
            this.drainManager = new BackpressureDrainManager(this);
            this.overflowStrategy = strategy;
        }

        @Override
        public void onStart() {
            // Upstream is asked for Long.MAX_VALUE items so it never waits; the queue absorbs the
            // difference.
            request(Long.MAX_VALUE);
        }

        @Override
        public void onCompleted() {
            // Skips termination if the overflow path has already sent an error to the child.
            if (!terminated.get()) {
                drainManager.terminateAndDrain();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if (!terminated.get()) {
                drainManager.terminateAndDrain(throwable);
            }
        }

        @Override
        public void onNext(T t) {
            // Without a free slot the new item is dropped here and never queued.
            if (!tryConsumeRequest()) {
                return;
            }
            queue.offer(NotificationLite.next(t));
            drainManager.drain();
        }

        /**
         * Attempt to win a request. Will deal with over-flows by:
         * - Dropping the new offered item, calling the {@code onOverFlow} method if provided
         * - Terminating the current subscription and propagating a {@link MissingBackpressureException}
         * @return {@code true} if a request token was won, or if there is no requested tracking, {@code false} otherwise
         */
        private boolean tryConsumeRequest() {
            if (requested == null) {
                // no request tracking
                return true;
            }

            long oldRequested;
            do {
                // snapshot the current request counter
                oldRequested = requested.get();
                // Example: with capacity 2 and two items queued, the counter is 0, so a third item
                // enters this branch.
                if (oldRequested <= 0) {
                    boolean shouldEmit;
                    // hit a over-flow, deal with the strategy to use
                    try {
                        // the strategy may drop a buffered item to make room for the new one
                        shouldEmit = overflowStrategy.mayAttemptDrop() && poll() != null;
                    } catch (MissingBackpressureException mbe) {
                        // Only the first overflow error reaches the child; the flag also stops a
                        // later onCompleted or onError from reaching it.
                        if (terminated.compareAndSet(false, true)) {
                            // signal the exception to the child subscriber then finish
                            unsubscribe();
                            child.onError(mbe);
                        }
                        shouldEmit = false;
                    }
                    // The action runs on every overflow, whether or not the new item is kept; if
                    // it throws, the stream ends with that error through the drain manager and the
                    // item is discarded.
                    if (onOverflowAction != null) {
                        try {
                            onOverflowAction.call();
                        } catch (Throwable t) {
                            RxExceptions.throwIfFatal(t);
                            drainManager.terminateAndDrain(t);
                            return false;
                        }
                    }
                    if (!shouldEmit) {
                        return false;
                    }
                }
                // someone else may have won, retry the loop
            } while (!requested.compareAndSet(oldRequested, oldRequested - 1L));
            return true;
        }

        @Override
        public Object peek() {
            return queue.peek();
        }


        @Override
        public Object poll() {
            Object v = queue.poll();
            // Each removed item frees one slot, counted only when tracking is on and an item was
            // actually taken.
            if (requested != null && v != null) {
                requested.incrementAndGet();
            }
            return v;
        }

        @Override
        public boolean accept(Object v) {
            return NotificationLite.accept(child, v);
        }

        @Override
        public void complete(Throwable exception) {
            // The drain manager calls this to end the child; a null exception means normal
            // completion.
            if (exception != null) {
                child.onError(exception);
            } else {
                child.onCompleted();
            }
        }

        protected Producer getProducer() {
            return drainManager;
        }

    }
}
