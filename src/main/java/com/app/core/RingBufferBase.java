package com.app.core;

import rx.internal.util.SuppressAnimalSniffer;

import sun.misc.Unsafe;

/**
 * Fifteen padding longs (120 bytes) keep superclass and subclass fields off one cache line.
 * Beside the element ring it keeps a ring of sequence numbers, one long per slot.
 */
@SuppressAnimalSniffer
public abstract class RingBufferBase<E>
        extends ConcurrentQueueBase2<E> {
    // padding fields
    long
            p1, p2, p3, p4,
            p5, p6, p7, p8,
            p9, p10, p11, p12,
            p13, p14, p15;

    /**
     * long array element shift
     */
    private static final int ELEMENT_SHIFT;
    /**
     * mem offset of the first element, after the leading padding
     */
    private static final long ARRAY_BASE_OFFSET;

    static {
        final Unsafe unsafe = UnsafeAccess.UNSAFE;
        final int scale = unsafe.arrayIndexScale(long[].class);
        if (8 != scale) throw new IllegalStateException("Unexpected long[] element size");
        // Logical slots are 2^SPARSE_SHIFT longs apart and a long is 8 bytes, as checked above,
        // hence the +3.
        final int shift = SPARSE_SHIFT + 3;
        ELEMENT_SHIFT = shift;

        // Skips 32 << 3 = 256 bytes, which is 32 longs of leading padding.
        final int base = unsafe.arrayBaseOffset(long[].class) + (32 << (shift - SPARSE_SHIFT));
        ARRAY_BASE_OFFSET = base;
    }

    /**
     * 序号数组
     */
    protected final long[] buffer2;

    /**
     * 新建
     */
    public RingBufferBase(int bufferSize) {
        super(bufferSize);

        int bufSize = (int) (mask + 1);
        // The extra 64 longs hold the 32 leading and 32 trailing padding longs.
        this.buffer2  = new long[ (bufSize << SPARSE_SHIFT) + 128 / 2];

        // Slot i starts out holding its own index i.
        for (long i = 0; i < bufSize; i++) {
            storeOrderedElement(buffer2, calcSequenceOffset(i), i);
        }
    }

    /**
     * The index is masked, so indexes past the capacity wrap onto earlier slots.
     */
    protected final long calcSequenceOffset(long index) {
        return ARRAY_BASE_OFFSET + ((index & mask) << ELEMENT_SHIFT);
    }

    protected final long loadVolatileElement(long[] buffer, long offset) {
        return UnsafeAccess.UNSAFE.getLongVolatile(buffer, offset);
    }

    protected final void storeOrderedElement(long[] buffer, long offset, long e) {
        UnsafeAccess.UNSAFE.putOrderedLong(buffer, offset, e);
    }
}
