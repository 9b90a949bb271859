/*
 * Declares an element array, a mask and two long indices for subclasses.
 */
package com.app.core;

abstract class RingBufferQueueBase<E> extends ProducerIndexQueue<E> {
	protected E[] buffer;
	protected int mask;
	protected long producerIndex;
	protected long consumerIndex;
}
