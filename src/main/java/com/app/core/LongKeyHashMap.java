/*
 * A separately chained hash map from primitive long keys to values. Each bucket holds a singly
 * linked list of Node entries. Every operation finds its bucket by XOR-folding the high 32 bits of
 * the key into the low ones, clearing the sign bit and taking the remainder by capacity. put
 * prepends new nodes and doubles the table once size exceeds threshold, and rehash relinks the
 * existing nodes into the new array.
 */
package com.app.core;

import java.util.Arrays;

/**
 * A {@link java.util.HashMap} alternative that stores mappings of {@code long keys} to {@code T values}.
 */
public final class LongKeyHashMap<T> {
    /**
     * A chain entry whose key is fixed; put on an existing key replaces value in place.
     */
    static final class Node<T> {
        final long key;
        T value;
        Node<T> next;

        Node(long key, T value, Node<T> next) {
            super();
            this.key = key;
            this.value = value;
            this.next = next;
        }
    }

    /**
     * Equals table.length after construction and after every rehash; bucket indexes are taken
     * modulo this value.
     */
    private int capacity;
    /**
     * Size limit that triggers doubling in put, set to four thirds of capacity, so 16 buckets give
     * 21.
     */
    private int threshold;
    private int size;
    private Node<T>[] table;

    public LongKeyHashMap() {
        this(16);
    }

    /**
     * capacity must be positive, because with zero every index computation divides by zero.
     */
    public LongKeyHashMap(int capacity) {
        super();
        this.capacity = capacity;
        this.threshold = (capacity * 4) / 3;
        this.table = new Node[capacity];
    }

    public int getSize() {
        return size;
    }

    public void clear() {
        // The table length and capacity stay as they are; only the buckets are emptied.
        this.size = 0;
        Arrays.fill(table, null);
    }

    public boolean containsKey(long key) {
        // Masking keeps the index non-negative. Example: key 0x100000005 folds to 1 ^ 0x100000005
        // = 0x100000004, masks to 4, and 4 % 16 = 4.
        int index =
                (int) (((key >>> 32) ^ key) & 0x7fffffffL)
                        % capacity;
        Node<T> node = table[index];
        while (node != null) {
            if (node.key == key) {
                return true;
            }
            node = node.next;
        }
        return false;
    }

    /** Returns {@code null} if no such mapping was found. */
    public T get(long key) {
        int index =
                (int) (((key >>> 32) ^ key) & 0x7fffffffL)
                        % capacity;
        Node<T> node = table[index];
        while (node != null) {
            if (node.key == key) {
                return node.value;
            }
            node = node.next;
        }
        return null;
    }

    public void logStats() {
        int collisions = 0;
        // Counts every node after the first in each bucket, so a three-node bucket adds 2. With
        // size 0 the ratio is 0/0, which logs NaN.
        for (Node node : this.table) {
            while (node != null) {
                node = node.next;
                if (node == null) {
                    break;
                }
                ++collisions;
            }
        }
        GreenDaoLog.debug(
                "load: "
                        + ((float) size / (float) capacity)
                        + ", size: "
                        + size
                        + ", capa: "
                        + capacity
                        + ", collisions: "
                        + collisions
                        + ", collision ratio: "
                        + (float) collisions / (float) size);
    }

    /** Returns {@code null} if no such mapping was found. */
    public T remove(long key) {
        int index =
                (int) (((key >>> 32) ^ key) & 0x7fffffffL)
                        % capacity;
        // The previous node is tracked so a match inside a chain can be unlinked; a match at the
        // head replaces the bucket slot instead.
        Node<T> prev = null;
        Node<T> node = table[index];
        while (node != null) {
            Node<T> next = node.next;
            if (node.key == key) {
                if (prev == null) {
                    table[index] = next;
                } else {
                    prev.next = next;
                }
                --size;
                return node.value;
            }
            prev = node;
            node = next;
        }
        return null;
    }

    /** Returns the previous associated value or {@code null} */
    public T put(long key, T value) {
        int index =
                (int) (((key >>> 32) ^ key) & 0x7fffffffL)
                        % capacity;
        final Node<T> first = table[index];
        Node<T> node = first;
        while (node != null) {
            // An existing key keeps its node and size unchanged; only the value is swapped and the
            // old one is returned.
            if (node.key == key) {
                final T v = node.value;
                node.value = value;
                return v;
            }
            node = node.next;
        }
        // The new node becomes the bucket head, pointing at the old first node.
        table[index] = new Node<>(key, value, first);
        // With 16 buckets, the 22nd distinct key makes size 22 > 21, which rehashes to 32 buckets
        // with threshold 42.
        if (++size > threshold) {
            rehash(capacity * 2);
        }
        return null;
    }

    /** {@code expected} is multiplied by 5/3 */
    public void ensureCapacity(int expected) {
        // Multiplies before dividing and rehashes to the result whether it is larger or smaller,
        // so expected 30 gives 50 buckets and 10 gives 16.
        rehash(expected * 5 / 3);
    }

    /**
     * Reuses the existing nodes, prepending each into its new bucket, so chain order can reverse;
     * newCapaccity must be positive.
     */
    public void rehash(int newCapaccity) {
        Node<T>[] newTable = new Node[newCapaccity];
        for (int i = 0, len = table.length; i < len; ++i) {
            Node<T> node = table[i];
            while (node != null) {
                final long k = node.key;
                final int index =
                        (int) (((k >>> 32) ^ k) & 0x7fffffffL)
                                % newCapaccity;
                final Node<T> next = node.next;
                node.next = newTable[index];
                newTable[index] = node;
                node = next;
            }
        }
        this.table = newTable;
        this.capacity = newCapaccity;
        this.threshold = (newCapaccity * 4) / 3;
    }
}
