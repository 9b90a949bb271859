/*
 * Adds fifteen unused long fields to pad the object layout around RingBufferBase's fields;
 * capacity passes straight through.
 */
package com.app.core;

abstract class PaddedAbstractQueue<E> extends RingBufferBase<E> {
  long padding1, padding2, padding3, padding4, padding5, padding6, padding7, padding8,
      padding9, padding10, padding11, padding12, padding13, padding14, padding15;

  public PaddedAbstractQueue(int capacity) {
    super(capacity);
  }
}
