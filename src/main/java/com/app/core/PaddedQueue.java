package com.app.core;

/**
 * Fifteen padding longs (120 bytes) between the look-ahead step and the producer fields of
 * subclasses, so the two sides do not share a cache line.
 */
abstract class PaddedQueue<E> extends SpscLookaheadQueue<E> {
    long p1, p2, p3, p4, p5, p6, p7, p8,
            p9, p10, p11, p12, p13, p14, p15;

    public PaddedQueue(int capacity) {
        super(capacity);
    }
}
