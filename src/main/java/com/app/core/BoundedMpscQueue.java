/*
 * Bounded ring-buffer queue built on the buffer, mask and index accessors of RingBufferBase, where
 * a null slot marks free space. offer stores into the slot at the producer index and then
 * publishes the next index. poll claims a consumer index by compare-and-set and then clears that
 * slot, and a waiting offer spins until that happens.
 */
package com.app.core;

import rx.internal.util.SuppressAnimalSniffer;

@SuppressAnimalSniffer
public final class BoundedMpscQueue<E> extends RingBufferBase<E> {

    public BoundedMpscQueue(int capacity) {
        super(capacity);
    }

    @Override
    public boolean isEmpty() {
        return getConsumerIndex() == getProducerIndex();
    }

    @Override
    public int size() {
        // Rereads the consumer index around each producer read until two reads agree, so the
        // difference comes from a consistent pair of indices.
        long before;
        long after = getConsumerIndex();
        long current;
        do {
            before = after;
            current = getProducerIndex();
            after = getConsumerIndex();
        } while (before != after);
        return (int) (current - after);
    }


    @Override
    public boolean offer(E e) {
        if (e == null) {
            throw new NullPointerException("Null is not a valid element");
        }

        final E[] lb = buffer;
        final long mask = this.mask;

        long producerIndex = getProducerIndex();
        long offset = calcElementOffset(producerIndex);
        // A non-null slot means either a full queue or a slot whose consumer index poll has
        // already advanced but whose element it has not yet cleared.
        if (readElementVolatile(lb, offset) != null) {
            // With a mask of 7, producer index 10 and consumer index 2 give 8 > 7, so the queue is
            // full and the element is refused.
            boolean isFull = producerIndex - getConsumerIndex() > mask;
            if (isFull) {
                return false;
            } else {
                // wait until a consumer has cleared the slot
                while (readElementVolatile(lb, offset) != null);
            }
        }

        storeElement(lb, offset, e);
        // The index is published only after the store, so a consumer that claims the slot finds
        // the element already there.
        setProducerIndexOrdered(producerIndex + 1);

        return true;
    }

    @Override
    public E peek() {
        final long currProducerLimit = getProducerIndexCache();
        long currentConsumerIndex;
        long nextProducerIndex;
        do {
            currentConsumerIndex = getConsumerIndex();
            if (currentConsumerIndex >= currProducerLimit) {
                nextProducerIndex = getProducerIndex();
                if (currentConsumerIndex >= nextProducerIndex) {
                    return null;
                } else {
                    setProducerIndexCache(nextProducerIndex);
                }
            }
            long offset = calcElementOffset(currentConsumerIndex);
            Object e = readElementFromBuffer(offset);
            // A null slot means the element was already polled and cleared, so the loop rereads
            // the consumer index.
            if (e == null) {
                continue;
            } else {
                return (E) e;
            }
        } while (true);
    }

    @Override
    public E poll() {
        final long currProducerLimit = getProducerIndexCache();
        long currentConsumerIndex;
        do {
            currentConsumerIndex = getConsumerIndex();
            if (currentConsumerIndex >= currProducerLimit) {
                long newProducerIndex = getProducerIndex();
                if (currentConsumerIndex >= newProducerIndex) {
                    return null;
                } else {
                    setProducerIndexCache(newProducerIndex);
                }
            }
        } while (!casConsumerIndex(currentConsumerIndex, currentConsumerIndex + 1));
        long offset = calcElementOffset(currentConsumerIndex);
        E[] lb = buffer;
        E e = readElement(lb, offset);
        storeElementOrdered(lb, offset, null);
        return e;
    }
}
