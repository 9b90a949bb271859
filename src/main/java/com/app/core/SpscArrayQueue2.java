package com.app.core;

import rx.internal.util.SuppressAnimalSniffer;

/**
 * Single-producer, single-consumer ring: offer must run on one thread and poll or peek on one
 * other thread. A null slot is free.
 */
@SuppressAnimalSniffer
public final class SpscArrayQueue2<E> extends PaddedQueueBase<E> {

    public SpscArrayQueue2(final int capacity) {
        super(capacity);
    }

    private long lvConsumerIndex() {
        return UnsafeAccess.UNSAFE.getLongVolatile(this, ArrayQueueBase.CONSUMER_INDEX_OFFSET);
    }

    private long lvProducerIndex() {
        return UnsafeAccess.UNSAFE.getLongVolatile(this, ProducerPaddedQueue.PRODUCER_INDEX_OFFSET);
    }

    private void soProducerIndex(long v) {
        UnsafeAccess.UNSAFE.putOrderedLong(this, ProducerPaddedQueue.PRODUCER_INDEX_OFFSET, v);
    }

    private void soConsumerIndex(long v) {
        UnsafeAccess.UNSAFE.putOrderedLong(this, ArrayQueueBase.CONSUMER_INDEX_OFFSET, v);
    }

    @Override
    public boolean isEmpty() {
        return lvProducerIndex() == lvConsumerIndex();
    }

    @Override
    public boolean offer(final E e) {
        // Null is refused because a null slot marks free space.
        if (null == e) {
            throw new NullPointerException("null elements not allowed");
        }
        final E[] buffer = this.buffer;
        final long index = this.producerIndex;
        final long offset = calcOffset(index);
        // A slot that still holds an element means the queue is full.
        if (null != readElementVolatile(buffer, offset)) {
            return false;
        }
        // The element is stored before the producer index moves, so a reader that sees the new
        // index finds the element in place.
        writeOrderedElement(buffer, offset, e);
        soProducerIndex(index + 1);
        return true;
    }

    @Override
    public E peek() {
        return readElementVolatileAt(calcOffset(consumerIndex));
    }

    @Override
    public E poll() {
        final long index = consumerIndex;
        final long offset = calcOffset(index);

        final E[] buffer = this.buffer;
        final E e = readElementVolatile(buffer, offset);
        if (null == e) {
            return null;
        }
        // The slot is cleared before the consumer index moves, so offer can reuse it.
        writeOrderedElement(buffer, offset, null);
        soConsumerIndex(index + 1);
        return e;
    }

    @Override
    public int size() {
        /*
         * It is possible for a thread to be interrupted or reschedule between
         * the read of the producer and consumer indices, therefore protection
         * is required to ensure size is within valid range. In the event of
         * concurrent polls/offers to this method the size is OVER estimated as
         * we read consumer index BEFORE the producer index.
         */
        long after = lvConsumerIndex();
        while (true) {
            final long before = after;
            final long currentProducerIndex = lvProducerIndex();
            after = lvConsumerIndex();
            if (before == after) {
                return (int) (currentProducerIndex - after);
            }
        }
    }
}
