/*
 * A growable array of primitive longs. count tracks the used slots at the front of values, and add
 * grows the backing array when it is full. drop shrinks only count, and get and set reject indexes
 * at or past count.
 */
package com.app.core;

public class LongArrayList {
    private static final double GROWTH_FACTOR = 1.8;

    private long[] values;
    private int count;

    private LongArrayList(final int size) {
        this.values = new long[size];
        this.count = 0;
    }

    public static LongArrayList create(final int size) {
        return new LongArrayList(size);
    }

    private void ensureCapacity() {
        if (count == values.length) {
            // The max covers small arrays. Capacity 0 grows to 1 and capacity 1 grows to 2, where
            // 1.8 alone would give 0 and 1. Capacity 10 grows to 18.
            long[] newValues = new long[Math.max(count + 1, (int) (count * GROWTH_FACTOR))];
            System.arraycopy(values, 0, newValues, 0, count);
            this.values = newValues;
        }
    }

    public void add(long value) {
        ensureCapacity();
        values[count++] = value;
    }

    /**
     * Removes the last value items by lowering count; the backing array keeps its size.
     */
    public void drop(int value) {
        if (value > count) {
            throw new IndexOutOfBoundsException("Trying to drop " + value + " items " +
                    "from array of length " + count);
        } else {
            count -= value;
        }
    }

    public long get(int index) {
        // Only the upper bound is checked here. A negative index reaches the array access, which
        // throws ArrayIndexOutOfBoundsException.
        if (index >= count) {
            throw new IndexOutOfBoundsException(index + " >= " + count);
        }
        return values[index];
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public void set(int index, long value) {
        if (index >= count) {
            throw new IndexOutOfBoundsException(index + " >= " + count);
        }
        values[index] = value;
    }

    public int size() {
        return count;
    }
}
