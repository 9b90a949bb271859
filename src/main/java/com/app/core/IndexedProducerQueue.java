/*
 * Adds a volatile producer index to a padded queue base. The index has a plain volatile read and
 * an atomic compare-and-set done through a field offset looked up once.
 */
package com.app.core;

import rx.internal.util.SuppressAnimalSniffer;

/**
 * 索引生产对列-基类
 */
@SuppressAnimalSniffer
abstract class IndexedProducerQueue<E> extends PaddedAbstractQueue<E> {
    private static final long PRODUCER_INDEX_OFFSET =
            UnsafeAccess.objectFieldOffset(IndexedProducerQueue.class, "producerIndex");
    private volatile long producerIndex;

    public IndexedProducerQueue(int capacity) {
        super(capacity);
    }

    /**
     * Succeeds only if the index still equals expect at the moment of the swap.
     */
    protected final boolean casProducerIndex(long expect, long newValue) {
        return UnsafeAccess.UNSAFE.compareAndSwapLong(this, PRODUCER_INDEX_OFFSET, expect, newValue);
    }

    protected final long lvProducerIndex() {
        return producerIndex;
    }
}
