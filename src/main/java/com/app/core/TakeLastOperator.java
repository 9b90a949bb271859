/*
 * RxJava 1 operator that buffers only the most recent count items of a source. It emits them after
 * the source completes, at the pace the downstream subscriber requests. The returned
 * TakeLastSubscriber receives the source's events, while the child's producer forwards its
 * requests to that subscriber's requestMore.
 */
package com.app.core;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Producer;
import rx.functions.Func1;
import rx.internal.operators.NotificationLite;
import rx.Subscriber;

/**
 * Returns an Observable that emits only the last {@code count} items emitted by the source
 * Observable.
 *
 * @param <T> the value type
 */
public final class TakeLastOperator<T> implements Observable.Operator<T, T> {

    final int count;

    public TakeLastOperator(final int count) {
        if (count < 0) {
            throw new IndexOutOfBoundsException("count cannot be negative");
        }
        this.count = count;
    }

    @Override
    public Subscriber<? super T> call( final Subscriber<? super T> child) {
        final TakeLastSubscriber<T> parent = new TakeLastSubscriber<T>(child, count);

        // Linking parent to child means that unsubscribing the child also unsubscribes from the
        // source.
        child.add(parent);

        child.setProducer(new Producer() {
            @Override
            public void request(long n) {
                parent.requestMore(n);
            }
        });

        return parent;
    }

    static final class TakeLastSubscriber<T> extends Subscriber<T> implements Func1<Object, T> {
        final Subscriber<? super T> child;
        final int count;
        final AtomicLong requested;
        final ArrayDeque<Object> queue;

        public TakeLastSubscriber(Subscriber<? super T> child, int count) {
            this.child = child;
            this.count = count;
            this.requested = new AtomicLong();
            this.queue = new ArrayDeque<Object>();
        }

        @Override
        public void onNext(T value) {
            // Sliding window: with count 3 and items 1 to 5, the oldest items are dropped in turn
            // and the queue ends as 3, 4, 5.
            if (queue.size() == count) {
                queue.poll();
            }
            // Items are wrapped by NotificationLite so that null values can sit in the ArrayDeque,
            // which rejects null elements.
            queue.offer(NotificationLite.next(value));
        }

        @Override
        public void onError(Throwable e) {
            // Buffered items are discarded, so an error skips emitting the window.
            queue.clear();
            child.onError(e);
        }

        @Override
        public void onCompleted() {
            // Completion hands the buffer, the request counter and this object, as the unwrapping
            // function, to BackpressureUtils.
            BackpressureUtils.drainGuarded(requested, queue, child, this);
        }

        void requestMore(long n) {
            if (n > 0) {
                BackpressureUtils.requestAndDrainMapped(requested, n, queue, child, this);
            }
        }

        @Override
        public T call(Object value) {
            return NotificationLite.getValue(value);
        }
    }
}
