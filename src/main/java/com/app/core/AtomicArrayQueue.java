/*
 * Base for bounded queues stored in an AtomicReferenceArray whose length is the capacity passed
 * through PowerOfTwoUtils.nextPowerOfTwo. Subclasses map a long sequence number to a slot with
 * toIndex or maskIndex, then read or write that slot through the get, lazySet and set helpers.
 * clear drains the queue by calling poll repeatedly, and iteration is refused.
 */
package com.app.core;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

@SuppressWarnings("serial")
abstract class AtomicArrayQueue<E> extends AbstractQueue<E> {

	protected final int mask;
	protected final AtomicReferenceArray<E> buffer;

	public AtomicArrayQueue(int capacity) {
		int actualCapacity = PowerOfTwoUtils.nextPowerOfTwo(capacity);
		// mask is the array length minus one; with a length of 16, mask is 15 and toIndex(35)
		// gives slot 3.
		this.mask = actualCapacity - 1;
		this.buffer = new AtomicReferenceArray<E>(actualCapacity);
	}

	@Override
    public void clear()
    {
        // we have to test isEmpty because of the weaker poll() guarantee
        while( true )
        {
            // stop once nothing was polled and the queue reports empty
            if( poll() == null && isEmpty() )
                break;
        }
    }

	@Override
    public Iterator<E>  iterator()
    {
        // Inherited methods that walk iterator(), such as contains and toString, throw this as
        // well.
        throw new UnsupportedOperationException();
    }

	/**
	 * lazySet is an ordered store that other threads may see later than a set; putArrayElement
	 * uses set, which is a full volatile write.
	 */
	protected final void lazySetElement(int index, E e) {
		buffer.lazySet(index, e);
	}

	protected final int toIndex(long index) {
		return (int) index & mask;
	}

	protected final int maskIndex(long index, int mask) {
		return (int) index & mask;
	}

	protected final E getElement(int index) {
		return buffer.get(index);
	}

	protected final E getArrayElement(AtomicReferenceArray<E> buffer, int index) {
		return buffer.get(index);
	}

	protected final E readArrayElement(AtomicReferenceArray<E> buffer, int index) {
		return buffer.get(index);
	}

	protected final E getBufferElement(int index) {
		return readArrayElement(buffer, index);
	}

	protected final void lazySetElementAt(int index, E e) {
		buffer.lazySet(index, e);
	}

	protected final void lazySetArrayElement(AtomicReferenceArray<E> buffer, int index, E e) {
		buffer.lazySet(index, e);
	}

	protected final void lazyPutArrayElement(AtomicReferenceArray<E> buffer, int index, E e) {
		buffer.lazySet(index, e);
	}

	protected final void putArrayElement(AtomicReferenceArray<E> buffer, int index, E e) {
		buffer.set(index, e);
	}
}
