/*
 * Sets a lookahead step of a quarter of the capacity, capped by a system property that defaults to
 * 4096.
 */
package com.app.core;

abstract class SpscLookaheadQueue<E> extends RingBuffer<E> {
    private static final Integer LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    protected final int lookAheadStep;

    public SpscLookaheadQueue(int capacity) {
        super(capacity);
        this.lookAheadStep = Math.min(capacity / 4, LOOKAHEAD_STEP);
    }
}
