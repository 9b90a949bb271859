/*
 * A final class whose only constructor is private, so nothing outside can instantiate it.
 */
package com.app.core;

public final class NoInstances {
  private NoInstances() {}
}
