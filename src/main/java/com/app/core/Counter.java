/*
 * Mutable integer holder whose public count starts at zero.
 */
package com.app.core;

public class Counter {
  public int count = 0;
}
