package com.app.core;

import rx.internal.util.atomic.LinkedQueueNode;

/**
 * A linked queue whose consumer and producer pointers start on a shared stub. The queue is empty
 * when consumer equals producer and the consumer has no next link.
 */
public final class LinkedConcurrentQueue<E> extends PaddedLinkedQueue<E> {

    public LinkedConcurrentQueue() {
        LinkedQueueNode<E> stub = new LinkedQueueNode<E>();
        setConsumerNode(stub);
        exchangeProducerNode(stub);
    }

    @Override
    public boolean offer(final E nextValue) {
        if (nextValue == null) {
            // Null is rejected because peek and poll return null to signal an empty queue.
            throw new NullPointerException("null elements not allowed");
        }
        final LinkedQueueNode<E> nextNode = new LinkedQueueNode<E>(nextValue);
        // Between the exchange and soNext, the new node is unreachable from the consumer side.
        // peek and poll spin across that gap.
        final LinkedQueueNode<E> prevProducerNode = exchangeProducerNode(nextNode);
        prevProducerNode.soNext(nextNode);

        return true;
    }

    @Override
    public E peek() {
        /*
         1. Read consumer pointer.
         2. Read consumer node link.
         3. if link is null check if producer pointer has advanced since 1.
         3.a if producer pointer is the same then the queue is empty
         3.b if producer pointer advanced then a concurrent offer is happening, spin on the link
        */
        final LinkedQueueNode<E> currConsumerNode = lvConsumerNode();
        LinkedQueueNode<E> nextNode = currConsumerNode.lvNext();
        if (nextNode != null) {
            return nextNode.lpValue();
        }
        if (currConsumerNode != lvProducerNode()) {
            do {
                nextNode = currConsumerNode.lvNext();
            } while (nextNode == null);
            return nextNode.lpValue();
        }
        return null;
    }

    @Override
    public E poll() {
        /*
         1. Read consumer pointer.
         2. Read consumer node link.
         3. if link is null check if producer pointer has advanced since 1.
         3.a if producer pointer is the same then the queue is empty
         3.b if producer pointer advanced then a concurrent offer is happening, spin on the link
        */
        final LinkedQueueNode<E> currConsumerNode = lvConsumerNode();
        LinkedQueueNode<E> nextNode = currConsumerNode.lvNext();
        if (nextNode != null) {
            // Clearing the value keeps the consumed node, which becomes the new stub, from
            // retaining the element.
            final E nextNodeValue = nextNode.getAndNullValue();
            setConsumerNode(nextNode);
            return nextNodeValue;
        }
        if (currConsumerNode != lvProducerNode()) {
            do {
                nextNode = currConsumerNode.lvNext();
            } while (nextNode == null);
            final E nextNodeValue = nextNode.getAndNullValue();
            setConsumerNode(nextNode);
            return nextNodeValue;
        }
        return null;
    }
}
