/*
 * Adds padding fields and lock-free emptiness and size checks on top of a linked queue base that
 * tracks consumer and producer nodes; iteration is not supported.
 */
package com.app.core;

import java.util.Iterator;

import rx.internal.util.SuppressAnimalSniffer;
import rx.internal.util.atomic.LinkedQueueNode;

@SuppressAnimalSniffer
abstract class PaddedLinkedQueue<E> extends LinkedQueueBase<E> {

	/**
	 * Sixteen longs, 128 bytes, that only add space to the object layout and carry no queue data.
	 */
	long pad1, pad2, pad3, pad4, pad5, pad6, pad7;
	long pad8, pad9, pad10, pad11, pad12, pad13, pad14, pad15, pad16;

	/**
	 * 是否为空，检测节点位置是否相同
	 */
	@Override
	public final boolean isEmpty() {
		return lvConsumerNode() == lvProducerNode();
	}

	@Override
	public final Iterator<E> iterator() {
		throw new UnsupportedOperationException();
	}

	/**
	 * 队列长度
	 */
	@Override
	public final int size() {
		int size = 0;
		LinkedQueueNode<E> currentConsumerNode = lvConsumerNode();
		LinkedQueueNode<E> currentProducerNode = lvProducerNode();
		// Walks from the consumer node to the producer node, capped at Integer.MAX_VALUE; the
		// inner loop spins until each node's next link becomes visible.
		while (currentConsumerNode != currentProducerNode && size < Integer.MAX_VALUE) {
			// size not atomic - we don't need an exact size.
			LinkedQueueNode<E> next;
			while ((next = currentConsumerNode.lvNext()) == null) {
			}
			currentConsumerNode = next;
			size++;
		}
		return size;
	}
}
