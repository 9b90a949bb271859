/*
 * Defers image pipeline work while queueing is on, and hands it straight to the wrapped executor
 * otherwise. Runnables added during queueing wait in a deque. stopQueuing turns queueing off and
 * submits them in the order they were added. Every public method locks on the instance, so a drain
 * cannot interleave with new additions or removals.
 */
package com.app.core;

import com.facebook.imagepipeline.producers.ThreadHandoffProducerQueue;
import com.facebook.infer.annotation.Nullsafe;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;
import com.facebook.common.internal.Preconditions;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class SerialExecutorQueue implements ThreadHandoffProducerQueue {
  private final Executor executor;
  private final Deque<Runnable> pending;
  private boolean queueing = false;

  public SerialExecutorQueue(Executor executor) {
    this.executor = Preconditions.checkNotNull(executor);
    pending = new ArrayDeque<>();
  }

  private void drainPending() {
    while (!pending.isEmpty()) {
      executor.execute(pending.pop());
    }
    pending.clear();
  }

  @Override
  public synchronized void addToQueueOrExecute(Runnable runnable) {
    if (queueing) {
      pending.add(runnable);
    } else {
      executor.execute(runnable);
    }
  }

  @Override
  public synchronized boolean isQueueing() {
    return queueing;
  }

  @Override
  public synchronized void remove(Runnable runnable) {
    // Only affects work still waiting; a runnable already given to the executor is not recalled.
    pending.remove(runnable);
  }

  @Override
  public synchronized void startQueueing() {
    queueing = true;
  }

  @Override
  public synchronized void stopQueuing() {
    queueing = false;
    drainPending();
  }
}
