package com.app.core;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A data source that supports setting a result as a {@link CloseableReference}.
 */
@ThreadSafe
@Nullsafe(Nullsafe.Mode.STRICT)
public final class CloseableReferenceDataSource<T> extends AbstractDataSource<CloseableReference<T>> {

  /**
   * Private, so instances can only come from create().
   */
  private CloseableReferenceDataSource() {
  }

  public static <V> CloseableReferenceDataSource<V> create() {
    return new CloseableReferenceDataSource<>();
  }

  /**
   * Sets a floating point progress value between 0 and 1.
   */
  @Override
  public boolean setProgress(float value) {
    // Forwards to the base implementation unchanged and returns its result.
    return super.setProgress(value);
  }

  /**
   * Close the value contained in the {@link CloseableReference}
   */
  @Override
  protected void closeResult(@Nullable CloseableReference<T> result) {
    CloseableReference.closeSafely(result);
  }

  @Nullable
  @Override
  public CloseableReference<T> getResult() {
    return CloseableReference.cloneOrNull(super.getResult());
  }

  public boolean setFailure(Throwable throwable) {
    // Forwards to the base failure method; its boolean result is returned as is.
    return super.setFailure(throwable);
  }

  /**
   * Sets the {@link CloseableReference} as the result with {@code isLast} set to {@code true}
   *
   * @param valueRef the {@link CloseableReference} set as result
   * @return {@code true} if the result was set successfully and {@code false} otherwise.
   */
  public boolean setResult(@Nullable CloseableReference<T> valueRef) {
    // The result is always marked as last, so a later setResult call is not treated as a further
    // partial result.
    return super.setResult(CloseableReference.cloneOrNull(valueRef), true, null);
  }
}
