package com.app.core;

/**
 * Subclasses share the elements array and a separate long counter, size.
 */
abstract class ElementArrayBase<E> extends AbstractElementStore<E> {

    protected E[] elements;
    protected long size;

}
