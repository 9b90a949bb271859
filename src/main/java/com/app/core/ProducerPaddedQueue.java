/*
 * Adds a producer index field above PaddedQueue.
 */
package com.app.core;

import rx.internal.util.SuppressAnimalSniffer;

@SuppressAnimalSniffer
abstract class ProducerPaddedQueue<E> extends PaddedQueue<E> {
    /**
     * The offset is looked up by field name once at class load, so this string must match the
     * field.
     */
    protected static final long PRODUCER_INDEX_OFFSET = UnsafeAccess.objectFieldOffset(ProducerPaddedQueue.class,
            "producerIndex");
    protected long producerIndex;
    protected long producerPadding;
    public ProducerPaddedQueue(int capacity) { super(capacity); }
}
