/*
 * Buffers RxJava notifications in a fixed-capacity queue and holds at most one terminal
 * notification beside it. Producers call offer, which wraps each value with NotificationLite.next
 * and throws when the queue is full or gone. Consumers call poll or peek, which return queued
 * items first and the terminal notification only once the queue is empty. A null queue reference
 * marks the buffer as unsubscribed, and count, isEmpty, peek and poll treat that state as empty.
 */
package com.app.core;

import java.util.Collection;
import java.util.Queue;

import rx.Observer;
import rx.Subscription;
import rx.exceptions.MissingBackpressureException;
import rx.internal.operators.NotificationLite;

public class RxRingBuffer implements Subscription {
    public static final int SIZE;
    public volatile Object terminalNotification;
    private Queue<Object> queue;
    private final int size;

    static {
        // Capacity defaults to 16 or 128 depending on SdkIntHolder.hasSdkInt(). The
        // rx.ring-buffer.size system property overrides it; an unparsable value is reported and
        // the default is kept.
        int size2 = SdkIntHolder.hasSdkInt() ? 16 : 128;
        String sizeFromProperty = System.getProperty("rx.ring-buffer.size");
        if (sizeFromProperty != null) {
            try {
                size2 = Integer.parseInt(sizeFromProperty);
            } catch (NumberFormatException e) {
                System.err.println("Failed to set 'rx.buffer.size' with value " + sizeFromProperty + " => " + e.getMessage());
            }
        }
        SIZE = size2;
    }

    private RxRingBuffer(Queue<Object> queue2, int size2) {
        this.queue = queue2;
        this.size = size2;
    }

    public static RxRingBuffer getSpmcInstance() {
        // When UnsafeAccess is available the bounded queue types are used. Otherwise the package
        // constructor falls back to a SpscArrayQueue of SIZE.
        if (UnsafeAccess.isAvailable()) {
            return new RxRingBuffer(true, SIZE);
        }
        return new RxRingBuffer();
    }

    public static RxRingBuffer getSpscInstance() {
        if (UnsafeAccess.isAvailable()) {
            return new RxRingBuffer(false, SIZE);
        }
        return new RxRingBuffer();
    }

    public boolean isCompleted(Object n) {
        return NotificationLite.isCompleted(n);
    }

    public boolean accept(Object n, Observer child) {
        return NotificationLite.accept(child, n);
    }

    public Throwable getError(Object n) {
        return NotificationLite.getError(n);
    }

    public int available() {
        // Free slots: with capacity 16 and 10 items queued, available returns 6.
        return this.size - count();
    }

    public int capacity() {
        return this.size;
    }

    public int count() {
        Collection collection = this.queue;
        if (collection == null) {
            return 0;
        }
        return collection.size();
    }

    public Object getValue(Object n) {
        return NotificationLite.getValue(n);
    }

    public boolean isEmpty() {
        Collection collection = this.queue;
        return collection == null || collection.isEmpty();
    }

    public boolean isNext(Object n) {
        return NotificationLite.isNext(n);
    }

    @Override
    public boolean isUnsubscribed() {
        return this.queue == null;
    }

    public void onCompleted() {
        // Only the first terminal event is kept. A later onCompleted or onError is ignored until
        // poll hands the first one out and clears it.
        if (this.terminalNotification == null) {
            this.terminalNotification = NotificationLite.completed();
        }
    }

    public void onError(Throwable t) {
        if (this.terminalNotification == null) {
            this.terminalNotification = NotificationLite.error(t);
        }
    }

    public Object peek() {
        synchronized (this) {
            Queue<Object> q = this.queue;
            if (q == null) {
                return null;
            }
            Object o = q.peek();
            Object term = this.terminalNotification;
            // The terminal value is returned only when no queued item remains, and peek leaves it
            // in place.
            if (o == null && term != null && q.peek() == null) {
                o = term;
            }
            return o;
        }
    }

    public Object poll() {
        synchronized (this) {
            Queue<Object> q = this.queue;
            if (q == null) {
                return null;
            }
            Object o = q.poll();
            Object term = this.terminalNotification;
            if (o == null && term != null && q.peek() == null) {
                o = term;
                // Clearing the field means poll delivers the terminal notification only once.
                this.terminalNotification = null;
            }
            return o;
        }
    }

    public synchronized void doUnsubscribe() {
    }

    @Override
    public void unsubscribe() {
        doUnsubscribe();
    }

    private RxRingBuffer(boolean spmc, int newSize) {
        this.queue = spmc ? new BoundedMpscQueue<>(newSize) : new SpscArrayQueue2<>(newSize);
        this.size = newSize;
    }

    RxRingBuffer() {
        this(new SpscArrayQueue<Object>(SIZE), SIZE);
    }

    public void offer(Object o) throws MissingBackpressureException {
        boolean isFull = false;
        boolean isUnsubscribed = false;
        synchronized (this) {
            Queue<Object> q = this.queue;
            if (q == null) {
                isUnsubscribed = true;
            } else {
                // A false result from offer means the bounded queue is full.
                isFull = !q.offer(NotificationLite.next(o));
            }
        }
        // The exceptions are thrown after the lock is released, so no monitor is held while they
        // propagate.
        if (isUnsubscribed) {
            throw new IllegalStateException("This instance has been unsubscribed and the queue is no longer usable.");
        } else if (isFull) {
            throw new MissingBackpressureException();
        }
    }
}
