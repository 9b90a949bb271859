package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

import java.util.Arrays;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import com.facebook.common.internal.Preconditions;

/**
 * Utility methods that pertain to {@code Object} instances.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public final class ObjectHelper {

  private ObjectHelper() {}

  /**
   * Determines whether two possibly-null objects are equal.
   *
   * @param a an object; possibly {@code null}
   * @param b another object; possibly {@code null}
   * @return {@code true} if {@code a} and {@code b} are both null or are both non-null and they are
   *     equal; otherwise, {@code false}
   */
  @CheckReturnValue
  public static boolean equal(@Nullable Object a, @Nullable Object b) {
    // The reference check makes two nulls equal and skips equals when both are the same object.
    // Otherwise a.equals(b) decides, so the result follows a's equals.
    return a == b || (a != null && a.equals(b));
  }

  /**
   * Returns the first of two given parameters that is not {@code null}; if {@code first} is null,
   * {@code second} is passed through {@link Preconditions#checkNotNull}.
   *
   * @param first the first parameter, possibly null.
   * @param second the second parameter.
   * @param <T> the type of the arguments.
   * @return {@code first} if not null, or {@code second}, if first is null and second isn't null.
   */
  public static <T> T firstNonNull(@Nullable T first, @Nullable T second) {
    // second is checked only when first is null. When both are null, Preconditions.checkNotNull
    // decides the outcome.
    return first != null ? first : Preconditions.checkNotNull(second);
  }

  /** Generates a hash code for multiple values. */
  public static int hashCode(@Nullable Object... objects) {
    // Varargs means hashCode(a, b) hashes the array {a, b}. A null array gives 0, as
    // Arrays.hashCode defines.
    return Arrays.hashCode(objects);
  }

  /**
   * Creates an instance of {@link ToStringHelper}.
   *
   * <p>It can be used as follows:
   *
   * <pre>
   *   {@code
   *
   *   return ObjectHelper.toStringHelper(Foo.class)
   *       .addValue(fooValue)
   *       .addValue(barValue)
   *       .addValue(bazValue)
   *       .toString();}
   * </pre>
   *
   * @param self the class whose simple name is used
   */
  public static ToStringHelper toStringHelper(Class<?> self) {
    return new ToStringHelper(self.getSimpleName());
  }

  /**
   * Creates an instance of {@link ToStringHelper} in the same manner as {@link
   * #toStringHelper(Class)}. This method should be used when no {@link Class} is available, as with
   * anonymous inner classes.
   *
   * <p>It can be used as follows:
   *
   * <pre>
   *   {@code
   *
   *   return ObjectHelper.toStringHelperNamed("Foo")
   *       .addValue(fooValue)
   *       .addValue(barValue)
   *       .addValue(bazValue)
   *       .toString();}
   * </pre>
   *
   * @param className a name for the generated {@code toString} method.
   */
  public static ToStringHelper toStringHelperNamed(String className) {
    return new ToStringHelper(className);
  }

  /**
   * Creates an instance of {@link ToStringHelper} in the same manner as {@link #toStringHelper},
   * but using the name of {@code self}'s type rather than explicitly passing a {@link Class} or
   * class name string.
   *
   * <p>It can be used as follows:
   *
   * <pre>
   *   {@code
   *
   *   return ObjectHelper.toStringHelperOf(this)
   *       .addNamedValue("foo", mFoo)
   *       .addValue(fooValue)
   *       .addValue(barValue)
   *       .toString();}
   * </pre>
   *
   * @param self the object to generate the string for (using its {@link Class#getSimpleName()
   *     simple class name})
   */
  public static ToStringHelper toStringHelperOf(Object self) {
    return new ToStringHelper(self.getClass().getSimpleName());
  }

  /** Helper class that generates Object.toString() */
  public static final class ToStringHelper {

    /**
     * Entries form a singly linked list. head is an empty sentinel, so appending needs no special
     * case for the first item, and tail always points at the last node.
     */
    private static final class ValueHolder {
      @Nullable String name;
      @Nullable Object value;
      @Nullable ValueHolder next;
    }

    private final String className;
    private final ValueHolder head = new ValueHolder();
    private ValueHolder tail = head;
    private boolean omitNullValues = false;

    private ToStringHelper(String className) {
      this.className = Preconditions.checkNotNull(className);
    }

    private ToStringHelper appendValue(@Nullable Object value) {
      appendHolder().value = value;
      return this;
    }

    /**
     * The new node is linked after tail and tail advances, so output order is the order of the add
     * calls.
     */
    private ValueHolder appendHolder() {
      ValueHolder valueHolder = new ValueHolder();
      tail.next = valueHolder;
      tail = tail.next;
      return valueHolder;
    }

    private ToStringHelper appendNamedValue(String name, @Nullable Object value) {
      ValueHolder valueHolder = appendHolder();
      valueHolder.value = value;
      valueHolder.name = Preconditions.checkNotNull(name);
      return this;
    }

    /**
     * Primitive values are stored as strings, so omitNullValues can drop only Object values that
     * are null.
     */
    public ToStringHelper addNamedValue(String name, char value) {
      return appendNamedValue(name, String.valueOf(value));
    }

    public ToStringHelper addNamedValue(String name, double value) {
      return appendNamedValue(name, String.valueOf(value));
    }

    public ToStringHelper addNamedValue(String name, float value) {
      return appendNamedValue(name, String.valueOf(value));
    }

    public ToStringHelper addNamedValue(String name, int value) {
      return appendNamedValue(name, String.valueOf(value));
    }

    public ToStringHelper addNamedValue(String name, @Nullable Object value) {
      return appendNamedValue(name, value);
    }

    public ToStringHelper addNamedValue(String name, long value) {
      return appendNamedValue(name, String.valueOf(value));
    }

    public ToStringHelper addNamedValue(String name, boolean value) {
      return appendNamedValue(name, String.valueOf(value));
    }

    public ToStringHelper addValue(char value) {
      return appendValue(String.valueOf(value));
    }

    public ToStringHelper addValue(double value) {
      return appendValue(String.valueOf(value));
    }

    public ToStringHelper addValue(int value) {
      return appendValue(String.valueOf(value));
    }

    public ToStringHelper addValue(float value) {
      return appendValue(String.valueOf(value));
    }

    public ToStringHelper addValue(long value) {
      return appendValue(String.valueOf(value));
    }

    public ToStringHelper addValue(@Nullable Object value) {
      return appendValue(value);
    }

    /**
     * Takes effect at toString time, so it also applies to values added before this call.
     */
    public ToStringHelper omitNullValues() {
      omitNullValues = true;
      return this;
    }

    public ToStringHelper addValue(boolean value) {
      return appendValue(String.valueOf(value));
    }

    @Override
    public String toString() {
      // create a copy to keep it consistent in case value changes
      boolean omitNullValuesSnapshot = omitNullValues;
      StringBuilder builder = new StringBuilder(32).append(className).append('{');
      String separator = "";
      for (ValueHolder valueHolder = head.next;
          valueHolder != null;
          valueHolder = valueHolder.next) {
        Object value = valueHolder.value;
        if (!omitNullValuesSnapshot || value != null) {
          builder.append(separator);
          // The separator becomes ", " only after the first printed entry, so skipped nulls leave
          // no stray separator.
          separator = ", ";

          if (valueHolder.name != null) {
            builder.append(valueHolder.name).append('=');
          }
          // Wrapping in a one-element Object[] lets deepToString handle primitive and nested
          // arrays alike. Trimming the outer brackets from "[[1, 2]]" leaves "[1, 2]" for int[]{1,
          // 2}.
          if (value != null && value.getClass().isArray()) {
            String arrayString = Arrays.deepToString(new Object[] {value});
            builder.append(arrayString, 1, arrayString.length() - 1);
          } else {
            builder.append(value);
          }
        }
      }
      // Example: toStringHelper(Foo.class).addNamedValue("x", 1).addValue(null) gives "Foo{x=1,
      // null}".
      return builder.append('}').toString();
    }
  }
}
