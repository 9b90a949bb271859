/*
 * Keeps a lock-guarded list of scan tasks, at most one per id, and a fixed-size thread pool for
 * arbitrary runnables. Callers add tasks, can run the first one, tell all others to wait, and
 * remove them. The pool is separate from the list.
 */
package com.app.core;

import com.melrevik.libclean.core.base.IScanTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScanTaskScheduler {

  private final ArrayList<IScanTask<?>> tasks = new ArrayList<>();
  private final ThreadPoolExecutor executor;

  /**
   * Core and maximum sizes are equal and the queue is unbounded, so extra runnables wait in the
   * queue rather than starting more threads.
   */
  public ScanTaskScheduler(int maxTaskSize) {
    executor = new ThreadPoolExecutor(maxTaskSize, maxTaskSize, 60, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>());
  }

  public void addTask(IScanTask<?> task) {
    if (task == null) {
      return;
    }
    synchronized (tasks) {
      // Drop null entries and any task with the same id before adding the new one
      for (Iterator<IScanTask<?>> iterator = tasks.iterator(); iterator.hasNext(); ) {
        IScanTask<?> t = iterator.next();
        if (t == null || t.getId() == task.getId()) {
          iterator.remove();
        }
      }
      tasks.add(task);
    }
  }

  public void suspendOtherTasks(IScanTask<?> task) {
    if (task == null) {
      return;
    }
    synchronized (tasks) {
      if (tasks.size() > 0) {
        for (IScanTask<?> iScanTask : tasks) {
          if (iScanTask != null && iScanTask.getId() != task.getId()) {
            iScanTask.waiting();
          }
        }
      }
    }
  }

  public void execute(Runnable runnable) {
    if (runnable != null) {
      this.executor.execute(runnable);
    }
  }

  public void runFirstTask() {
    synchronized (tasks) {
      if (tasks.size() > 0) {
        IScanTask< ? > t = tasks.get(0);
        if (t != null) {
          // Runs on the calling thread while holding the list lock, so other list operations block
          // until it returns.
          t.run();
        }
      }
    }
  }


  public void removeTask(IScanTask<?> task) {
    if (task == null) {
      return;
    }
    synchronized (tasks) {
      tasks.remove(task);
    }
  }


}
