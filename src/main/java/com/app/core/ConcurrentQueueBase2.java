package com.app.core;

import rx.internal.util.SuppressAnimalSniffer;

/**
 * Producer index, consumer index and a cached copy of the producer index for a ring with one
 * producer and competing consumers. The indexes are written through Unsafe at their field offsets.
 */
@SuppressAnimalSniffer
abstract class ConcurrentQueueBase2<E> extends RingBuffer<E> {
    private static final long PRODUCER_INDEX_OFFSET = UnsafeAccess.objectFieldOffset(ConcurrentQueueBase2.class, "producerIndex");
    private static final long CONSUMER_INDEX_OFFSET = UnsafeAccess.objectFieldOffset(ConcurrentQueueBase2.class, "consumerIndex");

    private volatile long producerIndex;
    private volatile long consumerIndex;
    /**
     * A producer index seen earlier by a consumer; indexes below it need no volatile read.
     */
    private volatile long producerIndexCache;

    public ConcurrentQueueBase2(int capacity) {
        super(capacity);
    }

    protected final long getProducerIndex() {
        return producerIndex;
    }

    protected final void setProducerIndexOrdered(long value) {
        UnsafeAccess.UNSAFE.putOrderedLong(this, PRODUCER_INDEX_OFFSET, value);
    }

    protected final long getConsumerIndex() {
        return consumerIndex;
    }

    protected final boolean casConsumerIndex(long expect, long value) {
        return UnsafeAccess.UNSAFE.compareAndSwapLong(this, CONSUMER_INDEX_OFFSET, expect, value);
    }

    protected final long getProducerIndexCache() {
        return producerIndexCache;
    }

    protected final void setProducerIndexCache(long value) {
        producerIndexCache = value;
    }

    protected final long calcElementOffset(long index) {
        return calcOffset(index);
    }

    protected final E readElement(E[] buffer, long offset) {
        return readElementPlain(buffer, offset);
    }

    protected final E readElementFromBuffer(long offset) {
        return readElementVolatileAt(offset);
    }

    protected final void storeElement(E[] buffer, long offset, E element) {
        writeElementPlain(buffer, offset, element);
    }

    protected final void storeElementOrdered(E[] buffer, long offset, E element) {
        writeOrderedElement(buffer, offset, element);
    }
}
