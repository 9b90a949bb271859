package com.app.core;

import java.util.AbstractQueue;

import rx.internal.util.SuppressAnimalSniffer;
import rx.internal.util.atomic.LinkedQueueNode;

/**
 * Holds the producer node of a linked queue, after sixteen padding longs.
 */
@SuppressAnimalSniffer
abstract class PaddedQueueBase2<E> extends AbstractQueue<E> {
    long p00, p01, p02, p03, p04, p05, p06, p07;
    long p10, p11, p12, p13, p14, p15, p16, p17;

    /**
     * Looked up by field name, so it must match the producerNode field.
     */
    protected final static long PRODUCER_NODE_OFFSET = UnsafeAccess.objectFieldOffset(PaddedQueueBase2.class, "producerNode");

    protected LinkedQueueNode<E> producerNode;

    @SuppressWarnings("unchecked")
    protected final LinkedQueueNode<E> lvProducerNode() {
        return (LinkedQueueNode<E>) UnsafeAccess.UNSAFE.getObjectVolatile(this, PRODUCER_NODE_OFFSET);
    }

    /**
     * Atomically makes node the producer node and returns the one it replaced.
     */
    @SuppressWarnings("unchecked")
    protected final LinkedQueueNode<E> exchangeProducerNode(LinkedQueueNode<E> node) {
        return (LinkedQueueNode<E>) UnsafeAccess.UNSAFE.getAndSetObject(this, PRODUCER_NODE_OFFSET, node);
    }
}
