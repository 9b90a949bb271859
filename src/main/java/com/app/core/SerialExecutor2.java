/*
 * A Fresco ConstrainedExecutorService that allows one running task at a time on the given
 * executor, with an unbounded LinkedBlockingQueue, so commands run one at a time in the order they
 * were queued.
 */
package com.app.core;

import com.facebook.common.executors.ConstrainedExecutorService;
import com.facebook.common.executors.SerialExecutorService;
import com.facebook.infer.annotation.Nullsafe;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class SerialExecutor2 extends ConstrainedExecutorService implements SerialExecutorService {

  public SerialExecutor2(Executor executor) {
    super("SerialExecutor", 1, executor, new LinkedBlockingQueue<Runnable>());
  }

  @Override
  public synchronized void execute(Runnable command) {
    super.execute(command);
  }
}
