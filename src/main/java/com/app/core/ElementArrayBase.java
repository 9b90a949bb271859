package com.app.core;

/**
 * Subclasses share the consumer's buffer and its index mask.
 */
abstract class ElementArrayBase<E> extends AbstractElementStore<E> {

    protected E[] consumerBuffer;
    protected long consumerMask;

}
