/*
 * A final class with no members, whose private constructor blocks instantiation.
 */
package com.app.core;

public final class ConstantsHolder2 {
  private ConstantsHolder2() {}
}
