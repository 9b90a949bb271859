/*
 * A ring buffer that carries fifteen additional long fields, 120 bytes of padding in its object
 * layout.
 */
package com.app.core;

abstract class CountedQueue<E> extends RingBuffer<E> {

    long padding1, padding2, padding3, padding4, padding5, padding6, padding7, padding8,
            padding9, padding10, padding11, padding12, padding13, padding14, padding15;

    public CountedQueue(int capacity) {
        super(capacity);
    }
}
