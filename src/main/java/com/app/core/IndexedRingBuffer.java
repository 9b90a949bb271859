package com.app.core;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;

import rx.Subscription;
import rx.functions.Func1;

/**
 * Ring buffer of elements addressed by index which allows iteration and delayed removal.
 *
 * @param <E> the value type
 */
public final class IndexedRingBuffer<E> implements Subscription {

    /** The size of each buffer. */
    static final int SIZE;
    static {
        // Default to 8 when SdkIntHolder.hasSdkInt() holds and 128 otherwise; a system property may override it.
        int s = 128;
        // SIZE is fixed when the class loads. Every element and index node uses it as its array
        // length.
        if (SdkIntHolder.hasSdkInt()) {
            s = 8;
        }
        String sizeProperty = System.getProperty("rx.indexed-ring-buffer.size");
        if (sizeProperty != null) {
            // user value override
            try {
                s = Integer.parseInt(sizeProperty);
            } catch (NumberFormatException e) {
                // failed parsing so let's output info and keep the default set above
                System.err.println("Failed to set 'rx.indexed-ring-buffer.size' with value " + sizeProperty + " => " + e.getMessage());
            }
        }
        SIZE = s;
    }
    /**
     * Create a new {@link IndexedRingBuffer}.
     * 
     * @return the new ringbuffer.
     */
    public static <T> IndexedRingBuffer<T> create() {
        return new IndexedRingBuffer<T>();
    }

    IndexedRingBuffer() {}

    /** The first element node. */
    private final ElementNode<E> head = new ElementNode<E>();
    /** Holds the indices released by removals so that they can be reused. */
    private final IndexNode indexHead = new IndexNode();
    /** The index of the current write position. */
    final AtomicInteger writeIndex = new AtomicInteger();
    /** Number of released indices available for reuse. */
    final AtomicInteger available = new AtomicInteger();

    /**
     * Iterate over the elements and call the predicate for each existing element.
     * @param predicate the action to invoke on each element. Returning false stops processing
     * @param start the starting index
     * @param end the ending index
     * @return the index which was processed the latest
     */
    private int forEachFrom(Func1<? super E, Boolean> predicate,
            final int start, final int end) {
        // The writeIndex snapshot bounds the scan. Slots at or past it have never been written.
        int endIndex = writeIndex.get();
        ElementNode<E> e = head;
        int index = start;
        int elementBase = start;
        // With SIZE 8 and start 19, the scan starts in the third node at slot 3.
        if (start >= SIZE) {
            e = nodeFor(start);
            elementBase = start % SIZE;
        }
        while (e != null) {
            for (int i = elementBase; i < SIZE; i++, index++) {
                if (index >= endIndex || index >= end) {
                    // we have reached the end
                    return index;
                }
                E p = e.elements.get(i);
                // Null slots are removed entries and are skipped.
                if (p != null) {
                    // The returned index is where the predicate first returned false, or where the
                    // scan ended.
                    if (!predicate.call(p)) {
                        // exit if the predicate return false
                        return index;
                    }
                }
            }
            e = e.next.get();
            elementBase = 0;
        }
        return index;
    }

    /**
     * A released index is reused before the buffer grows.
     */
    private synchronized int claimIndex() {
        int i = takeAvailableSlot();
        int index = -1;
        if (i < 0) {
            index = writeIndex.getAndIncrement();
        } else {
            int slot = i % SIZE;
            IndexNode x = indexNodeFor(i);
            // The free-list slot is reset to -1 once its index is taken out.
            index = x.exchange(slot, -1);
            if (index == writeIndex.get()) {
                writeIndex.getAndIncrement();
            }
        }
        return index;
    }

    /**
     * Walks index / SIZE links and creates missing nodes. With SIZE 8, index 28 takes 3 hops.
     */
    private ElementNode<E> nodeFor(int index) {
        ElementNode<E> e = head;
        if (index >= SIZE) {
            int n = index / SIZE;
            for (int i = 0; i < n; i++) {
                e = e.getOrCreateNext();
            }
        }
        return e;
    }

    /**
     * Pops from the end of the free list. Returns the list position a - 1, or -1 when nothing is
     * free.
     */
    private synchronized int takeAvailableSlot() {
        int a = 0;
        do {
            a = available.get();
            if (a <= 0) {
                return -1;
            }
        } while (!available.compareAndSet(a, a - 1));
        return a - 1;
    }
    private IndexNode indexNodeFor(int index) {
        IndexNode e = indexHead;
        if (index >= SIZE) {
            /*
             * if size is 8, 3*8=24, and if I request 28 I'll want the 4th one and thus I need to loop 3 times go from 0->1, 1->2, 2->3 then return 3
             */
            int n = index / SIZE;
            for (int i = 0; i < n; i++) {
                e = e.getOrCreateNext();
            }
        }
        return e;
    }

    private synchronized void releaseIndex(final int index) {
        // The freed index is appended at position a of the free list. With SIZE 8 and a = 10, it
        // goes to slot 2 of the second index node.
        int a = available.getAndIncrement();
        if (a >= SIZE) {
            // not in first 0 to SIZE-1
            // we need to traverse and get to the right node
            int slot = a % SIZE;
            indexNodeFor(a).set(slot, index);
        } else {
            indexHead.set(a, index);
        }
    }
    /**
     * Contains the array of values and the next node on demand.
     * 
     * @param <E>
     */
    static final class ElementNode<E> {
        /** The buffer array. */
        final AtomicReferenceArray<E> elements = new AtomicReferenceArray<E>(SIZE);

        /** The reference to the next node. */
        final AtomicReference<ElementNode<E>> next = new AtomicReference<ElementNode<E>>();

        /**
         * Gets the next node or creates one if null and sets it in a threadsafe manner.
         * 
         * @return the next node
         */
        ElementNode<E> getOrCreateNext() {
            if (this.next.get() != null) {
                return next.get();
            }
            ElementNode<E> newNext = new ElementNode<E>();
            // Only one caller's node is installed. A caller that loses the CAS returns the
            // winner's node.
            if (next.compareAndSet(null, newNext)) {
                return newNext;
            }
            // if we fail it means another thread beat us to the punch and we should get the reference
            return next.get();
        }
    }
    
    public int add(E element) {
        // The returned index stays valid for remove until it is released and claimed again.
        int i = claimIndex();
        if (i < SIZE) {
            // we are in the first block
            head.elements.set(i, element);
            return i;
        } else {
            int slot = i % SIZE;
            ElementNode<E> e = nodeFor(i);
            e.elements.set(slot, element);
            return i;
        }
    }
    public int indexOf(Func1<? super E, Boolean> p) {
        return indexOf(p, 0);
    }
    public int indexOf(Func1<? super E, Boolean> p, int start) {
        // Searches from start to the end, then wraps around to the range 0 to start.
        int i = forEachFrom(p, start, writeIndex.get());
        if (start > 0 && i == writeIndex.get()) {
            i = forEachFrom(p, 0, start);
        } else if (i == writeIndex.get()) {
            i = 0;
        }
        return i;
    }
    /**
     * Nulls every slot below writeIndex and resets both counters. Nodes stay allocated for reuse.
     */
    public void clear() {
        int w = writeIndex.get();
        ElementNode<E> e = head;
        int index = 0;
        outer:
        while (e != null) {
            for (int i = 0; i < SIZE; i++, index++) {
                if (index >= w) {
                    break outer;
                }
                e.elements.set(i, null);
            }
            e = e.next.get();
        }
        writeIndex.set(0);
        available.set(0);
    }
    /**
     * Remove an element with a known index.
     * 
     * @param index
     */
    public E remove(int index) {
        E o = null;
        if (index < SIZE) {
            // getAndSet returns the removed element, or null if the slot was already empty.
            o = head.elements.getAndSet(index, null);
        } else {
            int slot = index % SIZE;
            ElementNode<E> e = nodeFor(index);
            o = e.elements.getAndSet(slot, null);
        }
        // The index is queued for reuse even when the slot was already empty.
        releaseIndex(index);
        return o;
    }
    /*
     * IndexNode is similar to ElementNode in that it has a known size
     * and it is chainable and on overflow we chain off next.
     */
    static class IndexNode {
        public int exchange(int i, int index) {
            return indexes.getAndSet(i, index);
        }
        IndexNode getOrCreateNext() {
            if (this.next.get() != null) {
                return next.get();
            }
            IndexNode newNext = new IndexNode();
            if (next.compareAndSet(null, newNext)) {
                return newNext;
            }
            return next.get();
        }
        private final AtomicIntegerArray indexes = new AtomicIntegerArray(SIZE);
        private final AtomicReference<IndexNode> next = new AtomicReference<IndexNode>();
        public void set(int i, int index) {
            indexes.set(i, index);
        }
    }
    @Override
    public boolean isUnsubscribed() {
        // Never reports unsubscribed. Unsubscribing only clears the contents.
        return false;
    }
    @Override
    public void unsubscribe() {
        clear();
    }
}
