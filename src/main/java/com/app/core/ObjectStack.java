/*
 * Growable array-backed stack: top indexes the newest element and is -1 when empty. push doubles
 * the array when full, and pop returns null on an empty stack and clears the vacated slot.
 */
package com.app.core;

public class ObjectStack<T> {
    private static final int INITIAL_CAPACITY = 14;
    private int capacity;
    private Object[] elements;
    public int top;

    public ObjectStack() {
        capacity = INITIAL_CAPACITY;
        elements = new Object[INITIAL_CAPACITY];
        top = -1;
    }

    public int size() {
        return top + 1;
    }

    // Prints the elements from top to bottom, emptying the stack.
    public void printStack() {
        while (true) {
            int index = top;
            if (index == -1) {
                return;
            }

            System.out.print(elements[index]);
            // Only top moves, so the printed slots keep their references.
            --top;
        }
    }

    public void clear() {
        // Resets the index only; stored references stay until later pushes overwrite them.
        top = -1;
    }

    public T peek() {
        int index = top;
        // Unchecked cast; null means either empty or a stored null.
        return index == -1 ? null : (T) elements[index];
    }

    public T pop() {
        if (isEmpty()) {
            return null;
        } else {
            T item = peek();
            Object[] current = elements;
            int index = top;
            top = index - 1;
            current[index] = null;
            return item;
        }
    }

    public boolean isEmpty() {
        return top == -1;
    }

    public void push(T item) {
        if (top + 1 == elements.length) {
            Object[] oldElements = elements;
            // Math.max lets a zero-capacity stack grow: 0 * 2 = 0 becomes 1, while 14 becomes 28.
            Object[] newElements = new Object[Math.max(oldElements.length * 2, 1)];
            elements = newElements;
            System.arraycopy(oldElements, 0, newElements, 0, oldElements.length);
            capacity = newElements.length;
        }

        Object[] current = elements;
        int index = ++top;
        current[index] = item;
    }

    public ObjectStack(int initialCapacity) {
        capacity = initialCapacity;
        elements = new Object[initialCapacity];
        top = -1;
    }

    /**
     * Copies slots 0 to top into an array of the source's capacity; the element objects are
     * shared, not copied.
     */
    public ObjectStack(ObjectStack other) {
        elements = new Object[other.capacity];
        top = other.top;

        for (int i = 0; i < other.size(); ++i) {
            elements[i] = other.elements[i];
        }

        capacity = other.capacity;
    }
}
