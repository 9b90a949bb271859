/*
 * Abstract base for an array-backed queue whose capacity is a power of two and whose slots are
 * read and written at raw memory offsets through UnsafeAccess.UNSAFE. Subclasses supply poll and
 * isEmpty, which clear uses. They map sequence indexes to offsets with calcOffset before calling
 * the plain, ordered or volatile accessors.
 */
package com.app.core;

import java.util.Iterator;

import rx.internal.util.SuppressAnimalSniffer;

@SuppressAnimalSniffer
public abstract class RingBuffer<E> extends QueuePadding<E> {

    protected static final int SPARSE_SHIFT = Integer.getInteger("sparse.shift", 0);
    protected static final int DEFAULT_CAPACITY_SHIFT_BASE = 32;
    private static int elementShift;
    private static final long arrayBaseOffset;
    static {
        // elementShift turns a slot index into a byte offset based on the reference size, plus
        // SPARSE_SHIFT to space elements 2^SPARSE_SHIFT slots apart; arrayBaseOffset skips the
        // first 32 array slots as padding.
        final int scale = UnsafeAccess.UNSAFE.arrayIndexScale(Object[].class);

        if (4 == scale) {
            elementShift = 2 + SPARSE_SHIFT;
        } else if (8 == scale) {
            elementShift = 3 + SPARSE_SHIFT;
        } else {
            throw new IllegalStateException("Unknown pointer size");
        }

        arrayBaseOffset = UnsafeAccess.UNSAFE.arrayBaseOffset(Object[].class) + (DEFAULT_CAPACITY_SHIFT_BASE << (elementShift - SPARSE_SHIFT));
    }

    protected final E[] buffer;

    protected final long mask;

    public RingBuffer(int size) {
        final int actualSize = PowerOfTwoUtils.nextPowerOfTwo(size);
        mask = actualSize - 1;
        // The extra 64 slots give 32 padding slots before and after the used region.
        buffer = (E[]) new Object[(actualSize << SPARSE_SHIFT)+64];
    }

    @SuppressWarnings("unchecked")
    @Override
    public void clear() {
        while (true){
            Object obj = poll();
            // Keeps polling until a poll returns null and the queue also reports empty.
            if(obj != null || !isEmpty()){
                continue;
            }else {
                break;
            }
        }

    }

    @Override
    public Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }

    protected final void writeElement(long offset, E element) {
        writeElementPlain(buffer, offset, element);
    }

    protected final long calcOffset(long index) {
        return calcElementOffset(index, mask);
    }

    /**
     * With mask 127, 4-byte references and SPARSE_SHIFT 0, index 130 maps to slot 2, at
     * arrayBaseOffset plus 8 bytes.
     */
    protected final long calcElementOffset(long index, long mask) {
        return arrayBaseOffset + ((index & mask) << elementShift);
    }

    protected final E readElement(long offset) {
        return readElementPlain(buffer, offset);
    }

    @SuppressWarnings("unchecked")
    protected final E readElementPlain(E[] buffer,long offset) {
        return (E)UnsafeAccess.UNSAFE.getObject(buffer, offset);
    }

    @SuppressWarnings("unchecked")
    protected final E readElementVolatile(E[] buffer,long offset) {
        return (E)UnsafeAccess.UNSAFE.getObjectVolatile(buffer, offset);
    }

    protected final E readElementVolatileAt(long offset) {
        return readElementVolatile(buffer, offset);
    }

    /**
     * putOrderedObject is a lazy store: it is not reordered with earlier writes, but it may become
     * visible to other threads later.
     */
    protected final void writeElementOrdered(long offset, E element) {
        writeOrderedElement(buffer, offset, element);
    }

    protected final void writeOrderedElement(E[] buffer,long offset,E element) {
        UnsafeAccess.UNSAFE.putOrderedObject(buffer, offset, element);
    }

    protected final void writeElementPlain(E[] buffer, long offset, E element) {
        UnsafeAccess.UNSAFE.putObject(buffer, offset, element);
    }

}
