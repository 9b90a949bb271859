/*
 * Hands out Supplier objects that return a fixed value: two shared instances that always yield
 * Boolean TRUE or FALSE, and ofValue for any other value.
 */
package com.app.core;

import com.facebook.common.internal.Supplier;
import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class ConstantSuppliers {

  public static final Supplier<Boolean> TRUE_SUPPLIER =
      new Supplier<Boolean>() {
        @Override
        public Boolean get() {
          return Boolean.TRUE;
        }
      };

  public static final Supplier<Boolean> FALSE_SUPPLIER =
      new Supplier<Boolean>() {
        @Override
        public Boolean get() {
          return Boolean.FALSE;
        }
      };

  /**
   * Each call builds a new supplier around the captured value, which may be null, so equal values
   * still give distinct supplier objects.
   */
  public static <T> Supplier<T> ofValue(final T value) {
    return new Supplier<T>() {
      @Override
      public T get() {
        return value;
      }
    };
  }
}
