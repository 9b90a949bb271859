/*
 * Runs compute once on the thread that calls run and reports the outcome through callbacks that
 * subclasses can override. An atomic state guards the task. Both run and cancel succeed only from
 * the initial state, so a task either runs once or is cancelled once, never both.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

/**
 * 带返回值的任务
 *
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class ResultTask<T> implements Runnable {

  protected static final int STATE_INIT = 0;
  protected static final int STATE_RUNNING = 1;
  protected static final int STATE_CANCELLED = 2;
  protected static final int STATE_COMPLETED = 3;
  protected static final int STATE_ERROR = 4;

  /**
   * Moves from INIT to RUNNING or CANCELLED by compare-and-set, then from RUNNING to COMPLETED or
   * ERROR.
   */
  protected final AtomicInteger state = new AtomicInteger(STATE_INIT);

  /**
   * 取消任务
   */
  public void cancel() {
    // only cancel task when task at INIT state.
    if (state.compareAndSet(STATE_INIT, STATE_CANCELLED)) {
      onCancelled();
    }
  }

  /**
   * 任务完成后进行回调
   *
   * @param result 将会被进行回调的结果.
   */
  protected void onAfterResult(@Nullable T result) {}

  protected void onCancelled() {}

  protected void onSuccess(@Nullable T result) {}

  protected void onFailure(Exception e) {}

  @Nullable
  protected abstract T compute() throws Exception;

  @Override
  public final void run() {
    if (!state.compareAndSet(STATE_INIT, STATE_RUNNING)) {
      // task is no longer in INIT state. return directly.
      return;
    }

    T result;
    try {
      result = compute();  // 执行任务逻辑
    } catch (Exception e) {
      // onFailure callback
      state.set(STATE_ERROR);
      // On failure only onFailure runs, and onAfterResult is skipped.
      onFailure(e);
      return;
    }

    // onSuccess callback
    state.set(STATE_COMPLETED);
    try {
      onSuccess(result);
    } finally {
      // Runs even if onSuccess throws, and that exception then leaves run.
      onAfterResult(result);
    }
  }
}
