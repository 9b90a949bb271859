package com.app.core;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

import rx.functions.Func1;
import rx.internal.util.UtilityFunctions;
import rx.Subscriber;

/**
 * Atomic helpers for counting outstanding requests and for draining a queue
 * into a subscriber while honoring those requests.
 */
public final class BackpressureUtils {

    /** Sign bit of the requested value, used as the completion flag. */
    static final long COMPLETION_FLAG = Long.MIN_VALUE;
    /** Bits of the requested value holding the request amount. */
    static final long REQUEST_MASK = Long.MAX_VALUE;

    /** Utility class, no instances. */
    private BackpressureUtils() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Atomically subtract the produced amount from the given request amount and return the remaining
     * request; throws if more items were produced than requested.
     * <p>
     * It also handles if the current request value is &infin;.
     *
     * @param requestAmount the atomic long keeping track of requests
     * @param producedAmount the produced amount, positive (not validated)
     * @return the new request amount, 0 or more
     */
    public static long produced(AtomicLong requestAmount, long producedAmount) {
        // CAS retry loop; a concurrent change to requestAmount forces a fresh read.
        for (;;) {
            long current = requestAmount.get();
            // Long.MAX_VALUE means unbounded, so production never decrements it.
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long update = current - producedAmount;
            if (update < 0) {
                throw new IllegalStateException("More produced than requested: " + update);
            }
            if (requestAmount.compareAndSet(current, update)) {
                return update;
            }
        }
    }

    /**
     * Calculates the addition of the positive request amount, capping the result at {@link Long#MAX_VALUE}.
     * @param a the current request amount
     * @param b the requested amount
     * @return the result amount capped at {@link Long#MAX_VALUE}
     */
    public static long addCapped(long a, long b) {
        // For non-negative inputs an overflow wraps negative; for example, MAX_VALUE + 1 becomes
        // MIN_VALUE and is clamped to MAX_VALUE.
        long u = a + b;
        if (u < 0) {
            return Long.MAX_VALUE;
        }
        return u;
    }

    /**
     * Atomically adds the positive value n to the requested value in the AtomicLong and
     * caps the result at Long.MAX_VALUE and returns the previous value.
     *
     * @param requested the AtomicLong holding the current requested value
     * @param n the delta to request, positive (not verified)
     * @return the original value before the add
     */
    public static long addRequest(AtomicLong requested, long n) {
        for (;;) {
            long r = requested.get();
            long u = addCapped(r, n);
            if (requested.compareAndSet(r, u)) {
                return r;
            }
        }
    }

    /**
     * Multiply two longs but saturate at Long.MAX_VALUE.
     * @param a the first value
     * @param b the second value
     * @return the product or Long.MAX_VALUE if there was an overflow
     */
    public static long multiplyCapped(long a, long b) {
        long u = a * b;
        // If both values fit in 31 bits the product is below 2^62 and cannot overflow, so the
        // division check runs only for larger inputs, e.g. 2^32 * 2^32.
        if (((a | b) >>> 31) != 0) {
            if (b != 0L && (u / b != a)) {
                return Long.MAX_VALUE;
            }
        }
        return u;
    }

    /**
     * Drains the queue if there is one request for it then onCompletes the Subscriber.
     * @param <T> the value type
     * @param requested the requested amount
     * @param queue the queue to drain from, not checked for emptiness
     * @param child the child to emit values to and complete
     */
    public static <T> void drain(AtomicLong requested, Queue<T> queue,
            Subscriber<? super T> child) {
        drainGuarded(requested, queue, child, UtilityFunctions.identity());
    }
    /**
     * Drains the queue honoring the requested amount and emitted via the child Subscriber.
     * @param <T> the input value type
     * @param <R> the output value type
     * @param requested the requested amount
     * @param queue the queue to drain from, not null (not verified)
     * @param child the child to emit values and completion to
     * @param mapper the function that converts T to R
     */
    static <T, R> void drainLoop(AtomicLong requested, Queue<T> queue,
            Subscriber<? super R> child, Func1<? super T, ? extends R> mapper) {
        long r = requested.get();
        // The emitted count starts with the completion flag set, so it compares directly with r,
        // which also carries the flag; with r = MIN_VALUE|3, three emissions make e equal r.
        long e = Long.MIN_VALUE;

        // This branch is taken only when the value equals Long.MAX_VALUE exactly, which means the
        // completion flag is clear.
        if (r == Long.MAX_VALUE) {
            // we are unbounded
            for (;;) {
                if (child.isUnsubscribed()) {
                    return;
                }

                T v = queue.poll();

                if (v == null) {
                    // we emptied the queue
                    child.onCompleted();
                    return;
                } else {
                    // emit the next value
                    child.onNext(mapper.call(v));
                }
            }
        } else {

            for (;;) {
                while (e != r) {
                    if (child.isUnsubscribed()) {
                        return;
                    }

                    T v = queue.poll();

                    if (v == null) {
                        // we emptied the queue
                        child.onCompleted();
                        return;
                    } else {
                        // emit the next value
                        child.onNext(mapper.call(v));
                        e++;
                    }
                }

                // After emitting exactly what was requested, an empty queue still allows
                // completion without waiting for another request.
                if (e == r) {
                    if (child.isUnsubscribed()) {
                        return;
                    }

                    if (queue.isEmpty()) {
                        // we are done if there are no elements in the queue
                        child.onCompleted();
                        return;
                    }
                }

                r = requested.get();

                if (r == e) {
                    // Subtracts only the count bits, so the flag survives; a result of MIN_VALUE
                    // means no outstanding requests, and a later requestAndDrainMapped restarts
                    // the loop.
                    r = requested.addAndGet(-(e & Long.MAX_VALUE));

                    if (r == Long.MIN_VALUE) {
                        return;
                    }
                    // Resets the count for the next batch, with the flag set again.
                    e = Long.MIN_VALUE;
                }
            }
        }
    }

    /**
     * Drains the queue if there is one request for it then onCompletes the Subscriber while
     * mapping each upstream value via a mapper function.
     * @param <T> the input value type
     * @param <R> the output value type
     * @param requested the requested amount
     * @param queue the queue to drain from, not checked for emptiness
     * @param child the child to emit values to and complete
     * @param mapper the mapper from T to R
     */
    public static <T, R> void drainGuarded(AtomicLong requested, Queue<T> queue,
            Subscriber<? super R> child, Func1<? super T, ? extends R> mapper) {
        long r;

        // Sets the completion flag once; if it is already set, completion was handled before and
        // this call does nothing.
        for (;;) {

            r = requested.get();

            if ((r & Long.MIN_VALUE) != 0) {
                return;
            }

            if (requested.compareAndSet(r, r | Long.MIN_VALUE)) {
                break;
            }
        }

        // r is the value before the flag was set. With no outstanding requests, draining waits
        // until requestAndDrainMapped adds some.
        if (r != 0) {
            drainLoop(requested, queue, child, mapper);
        }
    }

    public static <T> boolean requestAndDrain(AtomicLong requested, long n, Queue<T> queue,
            Subscriber<? super T> child) {
        return requestAndDrainMapped(requested, n, queue, child, UtilityFunctions.identity());
    }

    /**
     * Atomically adds to the requested value and if the previous requested amount is
     * Long.MIN_VALUE, drains the queue then onCompletes the Subscriber while
     * mapping each upstream value via a mapper function.
     * <p>
     * If drained, then after the queue is empty, onCompleted is emitted.
     * @param <T> the input value type
     * @param <R> the output value type
     * @param requested the requested value holder
     * @param n the delta request amount, positive (not verified)
     * @param queue the queue to drain from, not checked for emptiness
     * @param child the child to emit values to and complete
     * @param mapper the mapper from T to R
     * @return true if the completion flag was not set
     */
    public static <T, R> boolean requestAndDrainMapped(AtomicLong requested, long n, Queue<T> queue,
            Subscriber<? super R> child, Func1<? super T, ? extends R> mapper) {
        // Negative requests are rejected; zero only reports whether completion is unflagged.
        if (n < 0) {
            throw new IllegalArgumentException("n >= 0 required but it was " + n);
        }
        if (n == 0) {
            return (requested.get() & Long.MIN_VALUE) == 0;
        }
        for (;;) {
            long r = requested.get();
            boolean complete = (r & Long.MIN_VALUE) != 0;
            // Adds to the count bits only, capped, and carries the completion flag over unchanged.
            long u = addCapped(r & Long.MAX_VALUE, n) | (r & Long.MIN_VALUE);
            if (requested.compareAndSet(r, u)) {
                // Flag set with a zero count means the drain stopped waiting for demand, so this
                // request starts the drain.
                if (r == Long.MIN_VALUE) {
                    drainLoop(requested, queue, child, mapper);
                    return false;
                }
                return !complete;
            }
        }
    }

    /**
     * Verifies the request count and returns true if the request count is positive.
     * @param n the request amount, negative means an invalid request amount
     * @return true if n is positive
     */
    public static boolean isNonZeroRequest(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("n >= 0 required but it was " + n);
        }
        return n != 0L;
    }
}
