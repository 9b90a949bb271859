/*
 * Adds fifteen long fields (120 bytes) to the ArrayQueueBase layout and passes the capacity
 * through to its constructor.
 */
package com.app.core;

abstract class PaddedQueueBase<E> extends ArrayQueueBase<E>
{
  long y00;
  long y01;
  long y02;
  long y03;
  long y04;
  long y05;
  long y06;
  long y07;
  long y08;
  long y09;
  long y0A;
  long y0B;
  long y0C;
  long y0D;
  long y0E;

  public PaddedQueueBase(int capacity)
  {
    super(capacity);
  }
}
