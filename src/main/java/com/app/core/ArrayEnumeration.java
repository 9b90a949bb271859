/*
 * Enumerates the first count slots of an array in order, reading the caller's array directly
 * rather than a copy, and throws NoSuchElementException once count elements have been returned.
 */
package com.app.core;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class ArrayEnumeration implements Enumeration {
    private final int count;
    private final Object[] elements;
    private int index;

    /**
     * count must not exceed the array length, or nextElement fails with an index error; a count of
     * 0 gives an empty enumeration.
     */
    public ArrayEnumeration(Object[] array, int i) {
        this.elements = array;
        this.count = i;
        this.index = 0;
    }

    @Override
    public boolean hasMoreElements() {
        return this.index < this.count;
    }

    @Override
    public Object nextElement() {
        if (this.index >= this.count) {
            throw new NoSuchElementException();
        }
        Object[] objArr = this.elements;
        int i = this.index;
        this.index = i + 1;
        return objArr[i];
    }
}
