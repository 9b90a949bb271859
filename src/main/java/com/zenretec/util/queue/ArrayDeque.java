package com.zenretec.util.queue;

/**
 * A resizable double-ended queue, oldest element first.
 */
public class ArrayDeque<E> extends java.util.ArrayDeque<E> {
}
