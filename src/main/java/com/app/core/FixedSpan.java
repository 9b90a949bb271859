/*
 * ReactSpan carrying one int, fixed at construction and exposed through getValue.
 */
package com.app.core;

import com.facebook.react.views.text.ReactSpan;

public class FixedSpan implements ReactSpan {
  private final int value;

  public FixedSpan(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
