/*
 * Layers a protected long consumerIndex onto ElementArrayBase for subclasses.
 */
package com.app.core;

abstract class ConsumerIndexedQueue2<E> extends ElementArrayBase<E> {
  protected long consumerIndex;
}
