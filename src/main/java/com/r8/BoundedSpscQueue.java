/*
 * A single-producer, single-consumer queue built on a chain of arrays that are all the same size.
 * The producer writes elements with ordered stores. The consumer reads them with volatile loads
 * and clears each slot before it moves its index on. Each array has one extra slot past the masked
 * range, and that slot links to the next array. When the producer finds no free slot, it writes
 * the element into a new array, links that array and leaves JUMP_MARKER in the old slot, which
 * tells the consumer to switch arrays. The buffer and limit fields are plain fields with no
 * locking, so the code relies on one thread calling offer and one other thread calling poll and
 * peek.
 */
package com.r8;

import java.util.Iterator;

import rx.internal.util.SuppressAnimalSniffer;
import rx.internal.util.unsafe.QueueProgressIndicators;

import sun.misc.Unsafe;

@SuppressAnimalSniffer
public class BoundedSpscQueue<E>
        extends ConsumerIndexedQueue2<E>
        implements QueueProgressIndicators {
    /**
     * Stored in the old array's slot when the producer moves to a new array. poll and peek
     * recognise it by identity, and it is never returned as an element.
     */
    private static final Object JUMP_MARKER = new Object();
    static final int MAX_LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    private static int ELEMENT_SHIFT;
    private static final long ARRAY_BASE_OFFSET;
    private static final long PRODUCER_INDEX_OFFSET;
    private static final long CONSUMER_INDEX_OFFSET;

    /**
     * Byte offset of an array slot for Unsafe access. With 4-byte references, index 3 gives
     * ARRAY_BASE_OFFSET + 12.
     */
    private static long elementOffset(long index) {
        return ARRAY_BASE_OFFSET + (index << ELEMENT_SHIFT);
    }

    @SuppressWarnings("unchecked")
    private E pollFromNextBuffer(E[] nextBuffer, long index, long mask) {
        // The consumer switches to the linked array first. The element sits at the same masked
        // offset the marker used, because resizeAndOffer writes both at one offset.
        consumerBuffer = nextBuffer;
        long offset = maskedOffset(index, mask);
        Object e = lvElement(nextBuffer, offset);
        if (e == null) {
            return null;
        }

        // The slot is cleared before the new consumer index is published, so the producer's
        // lookahead sees it as free.
        soElement(nextBuffer, offset, null);
        soConsumerIndex(index + 1L);
        return (E)e;
    }

    private void setLookAheadStep(int capacity) {
        // A quarter of the capacity, capped. Capacity 16 gives 4, while 65536 gives 4096 under the
        // default cap.
        lookAheadStep = Math.min(capacity / 4, MAX_LOOKAHEAD_STEP);
    }

    private static long maskedOffset(long index, long mask) {
        return elementOffset(index & mask);
    }

    private long loadConsumerIndex() {
        return UnsafeAccess.UNSAFE.getLongVolatile(this, CONSUMER_INDEX_OFFSET);
    }

    @SuppressWarnings("unchecked")
    private E[] nextBuffer(E[] currentBuffer) {
        // The last slot (length - 1, outside the masked range 0..mask) holds the link stored by
        // linkOldToNew.
        return (E[]) lvElement(currentBuffer, elementOffset(currentBuffer.length - 1));
    }

    @SuppressWarnings("unchecked")
    private static <E> Object lvElement(E[] buffer, long offset) {
        return UnsafeAccess.UNSAFE.getObjectVolatile(buffer, offset);
    }

    private long loadProducerIndex() {
        return UnsafeAccess.UNSAFE.getLongVolatile(this, PRODUCER_INDEX_OFFSET);
    }

    @SuppressWarnings("unchecked")
    private E peekFromNextBuffer(E[] nextBuffer, long index, long mask) {
        consumerBuffer = nextBuffer;
        long offset = maskedOffset(index, mask);
        return (E)lvElement(nextBuffer, offset);
    }

    private void resizeAndOffer(E[] currentBuffer, long currProducerIndex, long offset, E e, long mask) {
        Object[] newBuffer = new Object[currentBuffer.length];
        producerBuffer = (E[]) newBuffer;
        // The limit check stays quiet for the next mask - 1 indices. With mask 15 at index 20, the
        // limit becomes 34.
        producerLimit = currProducerIndex + mask - 1L;
        // The element and the link are stored before JUMP_MARKER, so a consumer that sees the
        // marker finds both.
        soElement(newBuffer, offset, e);
        linkOldToNew(currentBuffer, (E[]) newBuffer);
        soElement(currentBuffer, offset, JUMP_MARKER);
        soProducerIndex(currProducerIndex + 1L);
    }

    private void soConsumerIndex(long newValue) {
        UnsafeAccess.UNSAFE.putOrderedLong(this, CONSUMER_INDEX_OFFSET, newValue);
    }

    private static void soElement(Object[] buffer, long offset, Object newValue) {
        UnsafeAccess.UNSAFE.putOrderedObject(buffer, offset, newValue);
    }

    private void soProducerIndex(long newValue) {
        UnsafeAccess.UNSAFE.putOrderedLong(this, PRODUCER_INDEX_OFFSET, newValue);
    }

    private void linkOldToNew(E[] currentBuffer, E[] newBuffer) {
        soElement(currentBuffer, elementOffset(currentBuffer.length - 1), newBuffer);
    }

    private boolean offerAndIncrement(E[] currentBuffer, E e, long currProducerIndex, long offset) {
        soElement(currentBuffer, offset, e);
        soProducerIndex(currProducerIndex + 1L);
        return true;
    }

    public BoundedSpscQueue(int bufferSize) {
        // Example: bufferSize 10 gives capacity 16, mask 15 and a 17-slot array (one slot for the
        // link). It also gives producer limit 14 and lookahead 4.
        int p2capacity = PowerOfTwoUtils.nextPowerOfTwo(bufferSize);
        long mask = p2capacity - 1;
        Object[] buffer = new Object[p2capacity + 1];
        producerBuffer = (E[]) buffer;
        producerMask = mask;
        setLookAheadStep(p2capacity);
        consumerBuffer = (E[]) buffer;
        consumerMask = mask;
        producerLimit = mask - 1L;
        soProducerIndex(0L);
    }

    @Override
    public long currentConsumerIndex() {
        return this.loadConsumerIndex();
    }

    @Override
    public long currentProducerIndex() {
        return this.loadProducerIndex();
    }

    @Override
    public final Iterator<E> iterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean offer(E e) {
        if (e == null) {
            throw new NullPointerException("Null is not a valid element");
        }
        @SuppressWarnings("unchecked")
        E[] buffer = producerBuffer;
        long currProducerIndex = producerIndex;
        long mask = producerMask;
        long offset = maskedOffset(currProducerIndex, mask);
        if (currProducerIndex < producerLimit) {
            return offerAndIncrement(buffer, e, currProducerIndex, offset);
        }

        // This probes the slot lookAheadStep ahead. If it is empty, the slots before it were
        // consumed too, so the limit moves to step - 1. With mask 15 and step 4 at index 14, this
        // checks slot 2 and sets the limit to 17.
        long step = currProducerIndex + lookAheadStep;
        offset = maskedOffset(step, mask);
        if (lvElement(buffer, offset) == null) {
            producerLimit = step - 1L;
            return offerAndIncrement(buffer, e, currProducerIndex, maskedOffset(currProducerIndex, mask));
        }
        // With no room ahead, the element still goes in if the next slot is free. The limit stays
        // the same, so the next offer repeats these checks.
        long offset$1 = maskedOffset(currProducerIndex + 1L, mask);
        if (lvElement(buffer, offset$1) == null) {
            return offerAndIncrement(buffer, e, currProducerIndex, maskedOffset(currProducerIndex, mask));
        }
        /* grow */
        resizeAndOffer(buffer, currProducerIndex, maskedOffset(currProducerIndex, mask), e, mask);
        return true;
    }

    @Override @SuppressWarnings("unchecked")
    public final E peek() {
        @SuppressWarnings("unchecked")
        E[] currentBuffer = consumerBuffer;
        long index = super.consumerIndex;
        long mask = consumerMask;
        long offset = maskedOffset(index, mask);
        Object e = lvElement(currentBuffer, offset);
        if (e == JUMP_MARKER) {
            return peekFromNextBuffer(nextBuffer(currentBuffer), index, mask);
        }
        return (E)e;
    }

    @Override @SuppressWarnings("unchecked")
    public final E poll() {
        @SuppressWarnings("unchecked")
        E[] currentBuffer = consumerBuffer;
        long index = super.consumerIndex;
        long mask = consumerMask;
        long offset = maskedOffset(index, mask);
        Object e = lvElement(currentBuffer, offset);
        int f = e == JUMP_MARKER ? 1 : 0;
        if (e != null && f == 0) {
            soElement(currentBuffer, offset, null);
            soConsumerIndex(index + 1L);
            return (E)e;
        } else if (f != 0) {
            return pollFromNextBuffer(nextBuffer(currentBuffer), index, mask);
        }

        return null;
    }

    @Override
    public final int size() {
        // retry until the consumer index is unchanged around the producer read
        long before = this.loadConsumerIndex();
        while (true) {
            long producer = loadProducerIndex();
            long after = this.loadConsumerIndex();
            if (before == after) {
                return (int) (producer - after);
            }
            before = after;
        }
    }

    static {
        try {
            Unsafe U = UnsafeAccess.UNSAFE;
            Class<Object[]> klass = Object[].class;
            int c = U.arrayIndexScale(klass);
            if (4 == c) {
                ELEMENT_SHIFT = 2;
            } else if (8 == c) {
                ELEMENT_SHIFT = 3;
            } else {
                throw new IllegalStateException("Unknown pointer size");
            }
            ARRAY_BASE_OFFSET = U.arrayBaseOffset(klass);
            try {
                // The index fields are declared on superclasses, so their offsets are looked up
                // there. A missing field turns into an InternalError.
                PRODUCER_INDEX_OFFSET = U.objectFieldOffset(ProducerIndexQueue.class.getDeclaredField("producerIndex"));
            } catch(NoSuchFieldException e) {
                InternalError ex = new InternalError();
                ex.initCause(e);
                throw ex;
            }

            try {
                CONSUMER_INDEX_OFFSET = U.objectFieldOffset(ConsumerIndexedQueue2.class.getDeclaredField("consumerIndex"));
            } catch(NoSuchFieldException e) {
                InternalError ex = new InternalError();
                ex.initCause(e);
                throw ex;
            }
        } catch(Throwable t) {
            // sneakyThrow rethrows the failure unwrapped, so class initialisation fails with the
            // original exception type.
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
