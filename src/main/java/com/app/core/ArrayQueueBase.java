package com.app.core;

import rx.internal.util.SuppressAnimalSniffer;

/**
 * Adds the consumer index. Subclasses read and write it through Unsafe at CONSUMER_INDEX_OFFSET.
 */
@SuppressAnimalSniffer
abstract class ArrayQueueBase<E> extends ProducerPaddedQueue<E> {
    /**
     * Looked up by field name, so it must match the consumerIndex field.
     */
    protected static final long CONSUMER_INDEX_OFFSET = UnsafeAccess.objectFieldOffset(ArrayQueueBase.class,
            "consumerIndex");
    protected long consumerIndex;

    public ArrayQueueBase(int capacity) {
        super(capacity);
    }
}
