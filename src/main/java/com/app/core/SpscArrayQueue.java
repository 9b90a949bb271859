package com.app.core;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Single-producer, single-consumer ring. offer() writes at consumerIndex and advances it; poll()
 * reads at producerIndex and advances it.
 */
public final class SpscArrayQueue<E> extends AtomicArrayQueue<E> {
    /**
     * Read once at class load from a system property, with a default of 4096.
     */
    private static final Integer MAX_LOOKAHEAD_STEP =
            Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
    
    long cachedConsumerIndex;
    final AtomicLong consumerIndex;
    final AtomicLong producerIndex;
    
    final int lookAheadStep;
    
    public SpscArrayQueue(final int capacity) {
        super(capacity);
        this.consumerIndex = new AtomicLong();
        this.producerIndex = new AtomicLong();
        // For example, capacity 16 gives a step of 4.
        lookAheadStep = Math.min(capacity / 4, MAX_LOOKAHEAD_STEP);
    }
    
    private long getProducerIndex() {
        return producerIndex.get();
    }
    
    private void setProducerIndex(long newIndex) {
        producerIndex.lazySet(newIndex);
    }
    
    private long getConsumerIndex() {
        return consumerIndex.get();
    }
    
    private void setConsumerIndex(long newIndex) {
        consumerIndex.lazySet(newIndex);
    }
    
    @Override
    public boolean isEmpty() {
        return (getConsumerIndex() == getProducerIndex());
    }
    
    // 单生产者,咔咔写
    @Override
    public boolean offer(E element) {
        if (element == null) {
            throw new NullPointerException("Null is not a valid element");
        }
        final AtomicReferenceArray<E> buffer = this.buffer;
        final int mask = this.mask;
        
        long currentTail = consumerIndex.get();
        int index = maskIndex(currentTail, mask);
        
        // If the slot lookAheadStep ahead is empty, every slot up to it is free. That bound is
        // cached, so later offers below it skip the full check.
        if (currentTail >= cachedConsumerIndex) {
            long stepAheadindex = currentTail + lookAheadStep;
            int stepAheadIndex = maskIndex(stepAheadindex, mask);
            E element2 = readArrayElement(buffer, stepAheadIndex);
            if (element2 == null) {
                this.cachedConsumerIndex = stepAheadindex;
            } else {
                element2 = readArrayElement(buffer, index);
                if (element2 != null) {
                    // full
                    return false;
                }
            }
        }
        // The element is stored before the index is published, so the index never covers an
        // unwritten slot.
        lazySetArrayElement(buffer, index, element);
        setConsumerIndex(currentTail + 1);
        return true;
    }
    
    @Override
    public E peek() {
        return getBufferElement(toIndex(producerIndex.get()));
    }
    
    // 单消费者
    @Override
    public E poll() {
        // A null slot means nothing has been written there yet, so null is returned.
        long currentTail = producerIndex.get();
        
        int index = toIndex(currentTail);
        
        final AtomicReferenceArray<E> buffer = this.buffer;
        E element = readArrayElement(buffer, index);
        if (element == null) {
            return null;
        }
        // The slot is cleared before the index moves, which frees it for the producer.
        lazySetArrayElement(buffer, index, null);
        setProducerIndex(currentTail + 1);
        return element;
    }
    
    // 前后两次读取的索引一致时才返回大小
    @Override
    public int size() {
        long prodStart = getProducerIndex();
        do {
            final long consumerIndex = getConsumerIndex();
            final long prodAfter = getProducerIndex();
            if (prodStart == prodAfter) {
                return (int) (consumerIndex - prodAfter);
            }
            prodStart = prodAfter;
        } while (true);
    }
}
