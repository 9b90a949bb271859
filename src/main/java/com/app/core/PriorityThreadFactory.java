/*
 * Creates named threads whose runnable first sets the Android thread priority from inside the new
 * thread, then runs the given task. Names are the prefix alone or prefix-N, where N counts up from
 * 1 for each factory instance.
 */
package com.app.core;

import android.os.Process;

import com.facebook.infer.annotation.Nullsafe;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** ThreadFactory that sets the thread priority when creating a new thread. */
@Nullsafe(Nullsafe.Mode.STRICT)
public class PriorityThreadFactory implements ThreadFactory {

  private final int threadPriority;
  /**
   * Starts at 1, so the first numbered thread is prefix-1; being atomic, concurrent newThread
   * calls get distinct numbers.
   */
  private final AtomicInteger threadCount = new AtomicInteger(1);
  private final String prefix;
  private final boolean addThreadNumber;

  public PriorityThreadFactory(int threadPriority) {
    this(threadPriority, "PriorityThreadFactory", true);
  }

  public PriorityThreadFactory(int threadPriority, String prefix, boolean addThreadNumber) {
    this.threadPriority = threadPriority;
    this.prefix = prefix;
    this.addThreadNumber = addThreadNumber;
  }

  @Override
  public Thread newThread(final Runnable runnable) {
    Runnable wrapperRunnable =
        new Runnable() {
          @Override
          public void run() {
            try {
              // Process.setThreadPriority acts on the calling thread, so it has to run inside the
              // new thread and not in newThread; if it fails, the thread keeps its default
              // priority and the task still runs.
              Process.setThreadPriority(threadPriority);
            } catch (Throwable ignored) {
              // Ignore all errors.
            }
            runnable.run();
          }
        };
    String name = prefix;
    if (addThreadNumber) {
      // With the one-argument constructor, names run PriorityThreadFactory-1,
      // PriorityThreadFactory-2 and so on.
      name = name + "-" + threadCount.getAndIncrement();
    }
    return new Thread(wrapperRunnable, name);
  }
}
