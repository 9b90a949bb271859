/*
 * Presents two sets as one read-only union view without copying either. Membership checks both
 * sets, while size and iteration count an element of second only when first lacks it. Every call
 * reads the live sets, so later changes to them show through, and size costs a full pass over
 * second.
 */
package com.app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

public class UnionSet<E> extends AbstractSetView<E> {

    private final Set<E> first;
    private final Set<E> second;

    public UnionSet(Set<E> first, Set<E> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean contains(Object o) {
        return first.contains(o) || second.contains(o);
    }

    /**
     * Walks all of first, then the elements of second not in first; remove is unsupported, so the view never alters its
     * sources.
     */
    @Override
    public Iterator<E> iterator() {
        return new UnionIterator();
    }

    @Override
    public int size() {
        // Example: for first {a, b} and second {b, c}, the count starts at 2 and adds 1 for c,
        // giving 3.
        int size = first.size();
        for (E e : second) {
            if (!first.contains(e)) {
                size++;
            }
        }
        return size;
    }

    /**
     * Iterates lazily in two phases: firstIter is created on first use and dropped once first is
     * exhausted, and onSecond is never reset afterwards.
     */
    private class UnionIterator implements Iterator<E>{
        private Iterator<E> firstIter, secondIter;
        private boolean onSecond;
        /**
         * pending holds an element of second that hasNext already found, so the next call to next
         * returns it instead of advancing again; havePending marks it valid, because null can
         * itself be an element.
         */
        private E pending;
        private boolean havePending;

        @Override
        public boolean hasNext() {
            if (!onSecond) {
                if (firstIter == null) {
                    firstIter = first.iterator();
                }

                if (firstIter.hasNext()) {
                    return true;
                }

                // Switching phases here lets hasNext move on to second even when next was never
                // called at the boundary.
                secondIter = second.iterator();
                firstIter = null;
                onSecond = true;
            }

            if (havePending) {
                return true;
            }
            while (secondIter.hasNext()) {
                E e = secondIter.next();
                // Skips elements already yielded from first, so for first {a, b} and second {b, c}
                // the iterator yields a, b, c.
                if (!first.contains(e)) {
                    pending = e;
                    havePending = true;
                    return true;
                }
            }
            return false;
        }

        @Override
        public E next() {
            if (!onSecond) {
                if (firstIter == null) {
                    firstIter = first.iterator();
                }

                if (firstIter.hasNext()) {
                    return firstIter.next();
                }

                secondIter = second.iterator();
                firstIter = null;
                onSecond = true;
            }

            // Relies on hasNext to fill pending; when nothing is left, NoSuchElementException is
            // thrown.
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            havePending = false;
            return pending;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
