/*
 * Holds the consumer-side node pointer of a linked queue. getConsumerNode and setConsumerNode read
 * and write the field plainly, while lvConsumerNode reads it volatilely through UnsafeAccess at
 * the offset captured in CONSUMER_NODE_OFFSET.
 */
package com.app.core;

import rx.internal.util.SuppressAnimalSniffer;
import rx.internal.util.atomic.LinkedQueueNode;

@SuppressAnimalSniffer
abstract class LinkedQueueBase<E> extends PaddedQueueBase2<E> {

	/**
	 * Pointer to the current consumer node.
	 */
	protected LinkedQueueNode<E> consumerNode;

	protected final LinkedQueueNode<E> getConsumerNode() {
		return consumerNode;
	}

	protected final void setConsumerNode(LinkedQueueNode<E> node) {
		consumerNode = node;
	}

	protected final static long CONSUMER_NODE_OFFSET = UnsafeAccess.objectFieldOffset(LinkedQueueBase.class, "consumerNode");

	@SuppressWarnings("unchecked")
	protected final LinkedQueueNode<E> lvConsumerNode() {
		return (LinkedQueueNode<E>) UnsafeAccess.UNSAFE.getObjectVolatile(this, CONSUMER_NODE_OFFSET);
	}
}
