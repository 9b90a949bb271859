package com.app.core;

import java.util.Iterator;
import java.util.Set;

/**
 * A view over two sets held by reference, not copied, so later changes to either set show through.
 */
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
     * Walks all of first, then all of second; remove is unsupported, so the view never alters its
     * sources.
     */
    @Override
    public Iterator<E> iterator() {
        return new UnionIterator();
    }

    @Override
    public int size() {
        return first.size() + second.size();
    }

    private class UnionIterator implements Iterator<E>{
        private Iterator<E> firstIter, secondIter;
        private boolean onSecond;

        @Override
        public boolean hasNext() {
            // The first iterator is created lazily, and once it runs out the switch to second is
            // permanent.
            if (!onSecond) {
                if (firstIter == null) {
                    firstIter = first.iterator();
                }

                if (firstIter.hasNext()) {
                    return true;
                }

                secondIter = second.iterator();
                firstIter = null;
                onSecond = true;
            }

            return secondIter.hasNext();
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

            return secondIter.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
