/*
 * Operator that buffers upstream items with the scheduler time they arrived and, on completion,
 * emits only those still within the age limit, optionally capped to the last count items. Items
 * sit in two parallel deques, values and timestamps, which are always polled together so their
 * heads stay matched. The child's requests go through a producer to requestMore, which passes the
 * buffer to BackpressureUtils with this subscriber as the mapper back to plain values. Errors drop
 * the buffer and go straight to the child.
 */
package com.app.core;

import java.util.ArrayDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Producer;
import rx.Scheduler;
import rx.functions.Func1;
import rx.internal.operators.NotificationLite;
import rx.Subscriber;

public final class TakeLastTimedOperator<T> implements Observable.Operator<T, T> {

    final int count;
    final long ageMillis;
    final Scheduler scheduler;

    public TakeLastTimedOperator(long time, TimeUnit unit, Scheduler scheduler) {
        // -1 means no cap: values.size() never equals -1, so onNext never trims by size.
        this.count = -1;
        this.ageMillis = unit.toMillis(time);
        this.scheduler = scheduler;
    }

    public TakeLastTimedOperator(int count, long time, TimeUnit unit, Scheduler scheduler) {
        // A count of 0 is allowed; it makes onNext store nothing, so only the completion reaches
        // the child.
        if (count < 0) {
            throw new IndexOutOfBoundsException("count could not be negative");
        }
        this.ageMillis = unit.toMillis(time);
        this.scheduler = scheduler;
        this.count = count;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        final TakeLastTimedSubscriber<T> subscriber = new TakeLastTimedSubscriber<T>(child, count, ageMillis, scheduler);

        // Adding the inner subscriber to the child ties the upstream subscription to the child's.
        child.add(subscriber);
        // The child's demand goes to the buffered drain, not upstream.
        child.setProducer(new Producer() {
            @Override
            public void request(long n) {
                subscriber.requestMore(n);
            }
        });

        return subscriber;
    }

    static final class TakeLastTimedSubscriber<T> extends Subscriber<T> implements Func1<Object, T> {
        final int maxCount;
        final long ageMillis;
        final Subscriber<? super T> child;
        final ArrayDeque<Object> values;
        final ArrayDeque<Long> timestamps;
        final AtomicLong requested;
        final Scheduler scheduler;

        public TakeLastTimedSubscriber(Subscriber<? super T> child, int maxCount, long ageMillis,
        Scheduler scheduler) {
            this.child = child;
            this.maxCount = maxCount;
            this.ageMillis = ageMillis;
            this.scheduler = scheduler;
            this.requested = new AtomicLong();
            this.values = new ArrayDeque<Object>();
            this.timestamps = new ArrayDeque<Long>();
        }

        protected void evictExpired(long now) {
            // Drops entries from the head whose stamp is before now - ageMillis. For example,
            // ageMillis 1000 at now 5000 gives a limit of 4000, so a stamp of 3999 is dropped and
            // 4000 stays. The loop stops at the first entry that is not expired.
            long limit = now - ageMillis;
            for (;;) {
                Long peek = timestamps.peek();
                if (peek == null || peek >= limit) {
                    break;
                }

                values.poll();
                timestamps.poll();
            }
        }

        void requestMore(long n) {
            BackpressureUtils.requestAndDrainMapped(requested, n, values, child, this);
        }

        @Override
        public T call(Object o) {
            // Unwraps items stored through NotificationLite.next, which can encode nulls.
            return NotificationLite.getValue(o);
        }

        @Override
        public void onNext(T t) {
            if (maxCount != 0) {
                long now = scheduler.now();
                // At the cap, the oldest pair is dropped before the new one is added. For example,
                // with maxCount 2 holding a and b, the arrival of c leaves b and c.
                if (values.size() == maxCount) {
                    values.poll();
                    timestamps.poll();
                }
                evictExpired(now);
                values.offer(NotificationLite.next(t));
                timestamps.offer(now);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Buffered items are discarded, so the child sees the error with no values.
            values.clear();
            timestamps.clear();
            child.onError(e);
        }

        @Override
        public void onCompleted() {
            // The final eviction uses the completion time, so items older than ageMillis at that
            // moment are not emitted.
            evictExpired(scheduler.now());
            // Only values are drained from here on, so the timestamps are no longer needed.
            timestamps.clear();
            BackpressureUtils.drainGuarded(requested, values, child, this);
        }
    }
}
