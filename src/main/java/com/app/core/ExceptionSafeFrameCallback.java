package com.app.core;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.ChoreographerCompat;

/**
 * A Choreographer frame callback that will catch and redirect any runtime exception that reaches
 * the {@link #doFrame} method to JS's error handling logic
 */
public abstract class ExceptionSafeFrameCallback extends ChoreographerCompat.FrameCallback {

  @NonNull private final JSExceptionHandler exceptionHandler;

  /**
   * @param context Used to retrieve appropriate {@link JSExceptionHandler} once the exception
   *     has been thrown.
   */
  @Deprecated
  protected ExceptionSafeFrameCallback(@NonNull ReactContext context) {
    // The handler is read from the context once, when the callback is built.
    this(context.getExceptionHandler());
  }

  protected ExceptionSafeFrameCallback(@NonNull JSExceptionHandler exceptionHandler) {
    this.exceptionHandler = exceptionHandler;
  }

  @Override
  public final void doFrame(long frameTimeNanos) {
    try {
      onFrame(frameTimeNanos);
    } catch (RuntimeException e) {
      exceptionHandler.handleException(e);
    }
  }

  protected abstract void onFrame(long frameTimeNanos);
}
