/*
 * Factory for constant predicates whose apply ignores its input; each call returns a new anonymous
 * instance.
 */
package com.app.core;

import com.facebook.common.internal.Predicate;
import com.facebook.infer.annotation.Nullsafe;

/**
 * Factory methods for common implementations of {@link Predicate}.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class Predicates {
  /**
   * Private so the class serves only as a holder of static factories.
   */
  private Predicates() {}

  public static <T> Predicate<T> alwaysTrue() {
    return new Predicate<T>() {
      @Override
      public boolean apply(T input) {
        return true;
      }
    };
  }

  public static <T> Predicate<T> alwaysFalse() {
    return new Predicate<T>() {
      @Override
      public boolean apply(T input) {
        return false;
      }
    };
  }
}
