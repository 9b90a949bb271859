package com.app.core;

/**
 * Fifteen padding longs (120 bytes) keep superclass and subclass fields off one cache line.
 */
abstract class RingBufferBase<E>
        extends ConcurrentQueueBase2<E> {
    // padding fields
    long
            p1, p2, p3, p4,
            p5, p6, p7, p8,
            p9, p10, p11, p12,
            p13, p14, p15;

    public RingBufferBase(int capacity) {
        super(capacity);

    }
}
