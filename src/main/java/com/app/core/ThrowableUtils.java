/*
 * Static helpers for walking a throwable's cause chain and for rethrowing it according to its
 * type.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import com.facebook.common.internal.Preconditions;

/**
 * The type-based helpers test in a fixed order and throw the first match. Each one returns
 * normally only when nothing matched, or when it was given a null throwable.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public final class ThrowableUtils {

  private ThrowableUtils() {
    // uninstantiable
  }

  /**
   * 收集输入可抛出对象上的所有异常以及对原因的嵌套引用异常，并放入有序列表中
   */
  public static List<Throwable> getCausalChain(Throwable throwable) {
    Preconditions.checkNotNull(throwable);

    // For example, an IOException wrapped in a RuntimeException yields the list RuntimeException
    // followed by IOException.
    List<Throwable> causes = new ArrayList<>(4);
    while (throwable != null) {
      causes.add(throwable);
      throwable = throwable.getCause();
    }
    return Collections.unmodifiableList(causes);
  }

  /**
   * 返回根本原因
   *
   * <p>每个异常都被认为引起了相同的异常，直到 {@code getCause()} 返回null为止，
   * 最后无法进一步探索的异常最后被称为根本原因
   *
   */
  public static Throwable getRootCause(Throwable throwable) {
    // The loop starts by calling getCause on the argument, so the throwable must be non-null. For
    // example, for a RuntimeException wrapping an IOException, it returns the IOException.
    Throwable currentThrowable = throwable;
    while (currentThrowable.getCause() != null) {
      currentThrowable = currentThrowable.getCause();
    }
    return currentThrowable;
  }

  /**
   * 获取异常的完整堆栈跟踪为字符串信息
   *
   */
  public static String getStackTraceAsString(Throwable throwable) {
    StringWriter writer = new StringWriter();
    throwable.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }

  /**
   * 非受检异常直接抛出，否则包装为运行时异常抛出
   */
  public static RuntimeException propagate(Throwable throwable) {
    // The declared return is never reached, because every path throws. Callers can still write
    // throw propagate(e) so the compiler sees the branch end. A null argument fails in
    // checkNotNull.
    throwIfUnchecked(Preconditions.checkNotNull(throwable));
    throw new RuntimeException(throwable);
  }

  /**
   * 如果是 Error 或 RuntimeException 则直接抛出
   */
  public static void throwIfUnchecked(@Nullable Throwable throwable) {
    // Error is tested before RuntimeException; the two types never overlap, so the order does not
    // change the outcome.
    throwIfInstanceOf(throwable, Error.class);
    throwIfInstanceOf(throwable, RuntimeException.class);
  }

  /**
   * 如果是指定类型则抛出
   */
  public static <X extends Throwable> void throwIfInstanceOf(
          @Nullable Throwable throwable, Class<X> declaredType) throws X {
    // A null throwable or a non-matching type returns without throwing.
    if (throwable != null && declaredType.isInstance(throwable)) {
      throw declaredType.cast(throwable);
    }
  }

  /**
   * 如果是指定类型或非受检异常则抛出
   */
  public static <X extends Throwable> void throwIfInstanceOfOrUnchecked(
          @Nullable Throwable throwable, Class<X> declaredType) throws X {
    throwIfInstanceOf(throwable, declaredType);
    throwIfUnchecked(throwable);
  }

  /**
   * 如果是两种指定类型之一或非受检异常则抛出
   */
  public static <X1 extends Throwable, X2 extends Throwable> void throwIfAnyInstanceOf(
          @Nullable Throwable throwable, Class<X1> declaredType1, Class<X2> declaredType2)
          throws X1, X2 {
    // Only the second type is checked up front. It is tested after the first, and unchecked
    // exceptions are tested last.
    Preconditions.checkNotNull(declaredType2);

    throwIfInstanceOf(throwable, declaredType1);
    throwIfInstanceOfOrUnchecked(throwable, declaredType2);
  }
}
