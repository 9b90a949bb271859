/*
 * Runs a background computation once per instance and delivers its progress and result on the main
 * thread. A FutureTask wraps a WorkerCallable: the worker calls doInBackground on an executor
 * thread and posts the result as a message to a lazily created handler bound to the main looper.
 * That handler calls finish, which chooses onPostExecute or onCancelled and sets the status to
 * FINISHED. The default executor is serial: it feeds tasks one at a time into a shared thread
 * pool. A task moves from PENDING to RUNNING to FINISHED, and executeOnExecutor rejects a second
 * start.
 */
package com.zenretec.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

 public abstract class AsyncTaskwdh<Params, Progress, Result> {
  private static final String LOG_TAG = "AsyncTask";

  /**
   * The pool is sized from the processor count. For example, 4 CPUs give 5 core threads and at
   * most 9 threads.
   */
  private static final int CPU_COUNT = Runtime.getRuntime()
      .availableProcessors();
  private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
  private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
  private static final int MESSAGE_POST_RESULT = 0x1;
  private static final int MESSAGE_POST_PROGRESS = 0x2;

  /**
   * Threads are named with a counter that starts at 1, such as "AsyncTask #1" and then "AsyncTask
   * #2".
   */
  private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
    private final AtomicInteger mCount = new AtomicInteger(1);

    public Thread newThread(Runnable r) {
      return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
    }
  };

  /**
   * The queue holds up to 128 waiting runnables. ThreadPoolExecutor adds threads above the core
   * size only when this queue is full. Once the queue is full and the maximum thread count is
   * reached, the default policy rejects new work with RejectedExecutionException.
   */
  private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(
      128);


  public static final Executor THREAD_POOL_EXECUTOR =
      new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1,
          TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);


  public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

  /**
   * Volatile so a setDefaultExecutor call on one thread is seen by both execute methods on
   * others.
   */
  private static volatile Executor defaultExecutor = SERIAL_EXECUTOR;
  /**
   * Created on first use in getHandler and shared by every task.
   */
  private static MainHandler defaultHandler;

  private static final int MESSAGE_FLAG_RESULT = 0x1;

  /**
   * Runs a plain runnable on the current default executor. The runnable is not tied to any task
   * instance.
   */
  public static void execute(Runnable r) {
    defaultExecutor.execute(r);
  }

  private static Handler getHandler() {
    // The lock ensures that concurrent first calls create only one handler.
    synchronized (AsyncTask.class) {
      if (defaultHandler == null) {
        defaultHandler = new MainHandler();
      }
      return defaultHandler;
    }
  }

  public static void setDefaultExecutor(Executor exec) {
    defaultExecutor = exec;
  }


  /**
   * Each submitted runnable is wrapped so that the next queued one is scheduled when it ends. As a
   * result at most one runs at a time, even though each runs on the thread pool. The finally block
   * keeps the chain moving when a runnable throws.
   */
  private static class SerialExecutor implements Executor {
    final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    Runnable active;

    public synchronized void execute(final Runnable r) {
      tasks.offer(new Runnable() {
        public void run() {
          try {
            if (r != null) {
              r.run();
            }
          } finally {
            scheduleNext();
          }
        }
      });
      // Starts the chain only when nothing is active. Otherwise the wrapper of the running task
      // picks this one up when it finishes.
      if (active == null) {
        scheduleNext();
      }
    }

    protected synchronized void scheduleNext() {
      // When the queue is empty, poll returns null and active is cleared, so the next execute call
      // restarts the chain.
      if ((active = tasks.poll()) != null) {
        THREAD_POOL_EXECUTOR.execute(active);
      }
    }
  }

  /**
   * The worker sets taskInvoked before running doInBackground, so the future's done callback does
   * not post a second result. postResult both posts the result to the main thread and returns it
   * as the future's value.
   */
  private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
    public Result call() throws Exception {
      taskInvoked.set(true);
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      return (Result) postResultFrom(AsyncTaskwdh.this, doInBackground(params));
    }
  };

  /**
   * done runs on any completion, including cancellation. A failure inside doInBackground is
   * rethrown as a RuntimeException that carries the original cause. On cancellation, a null result
   * is posted only if the worker never started.
   */
  private final FutureTask<Result> future = new FutureTask<Result>(worker) {
    @Override
    protected void done() {
      try {
        postResultIfNotCancelledFrom(AsyncTaskwdh.this, get());
      } catch (InterruptedException e) {
        Log.w(LOG_TAG, e);
      } catch (ExecutionException e) {
        throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
      } catch (CancellationException e) {
        postResultIfNotCancelledFrom(AsyncTaskwdh.this, null);
      }
    }

  };

  /**
   * Wraps the task and result in a TaskMessage. The main-thread handler later unwraps it and calls
   * finish.
   */
  private Result postResult(Result result) {
    Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT,
        new TaskMessage<Result>(this, result));
    message.sendToTarget();
    return result;
  }

  /**
   * Posts only when the worker never ran, for example when the task was cancelled before an
   * executor thread picked it up.
   */
  private void postResultIfNotCancelled(Result result) {
    if (!taskInvoked.get()) {
      postResult(result);
    }
  }

  /**
   * Runs on the main thread. The cancelled flag decides which callback gets the result, and the
   * status becomes FINISHED only after that callback returns.
   */
  private void finish(Result result) {
    if (isCancelled()) {
      onCancelled(result);
    } else {
      onPostExecute(result);
    }
    status = Status.FINISHED;
  }


  private volatile Status status = Status.PENDING;


  /**
   * This flag is kept separately from the future's own state. cancel sets it, and isCancelled,
   * publishProgress and finish read it.
   */
  private final AtomicBoolean cancelled = new AtomicBoolean();
  private final AtomicBoolean taskInvoked = new AtomicBoolean();

  protected void onPreExecute() {
  }

  protected abstract Result doInBackground(Params... params);

  public final Status getStatus() {
    return status;
  }

  protected void onPostExecute(Result result) {
  }

  protected void onCancelled() {

  }

  protected void onProgressUpdate(Progress... values) {
  }

  /**
   * By default this delegates to the no-argument version and drops the result.
   */
  protected void onCancelled(Result result) {
    onCancelled();
  }

  public final boolean isCancelled() {
    return cancelled.get();
  }

  /**
   * The flag is set before the future is cancelled, so finish takes the onCancelled path even if
   * doInBackground has already completed. Returns false when the future had already finished.
   */
  public final boolean cancel(boolean mayInterruptIfRunning) {
    cancelled.set(true);
    return future.cancel(mayInterruptIfRunning);
  }

  /**
   * Blocks until the result is available. Through FutureTask, a cancelled task throws
   * CancellationException here.
   */
  public final Result get() throws InterruptedException,
      ExecutionException {
    return future.get();
  }

  public final Result get(long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    return future.get(timeout, unit);
  }


  public final AsyncTaskwdh<Params, Progress, Result> execute(Params... params) {
    return executeOnExecutor(defaultExecutor, params);
  }


  /**
   * A task can start only once. onPreExecute runs on the calling thread before scheduling. The
   * parameters are stored in the worker before the future is submitted, so call() sees them. With
   * a null executor, the task is marked RUNNING but not started.
   */
  public final AsyncTaskwdh<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                        Params... params) {
    if (status != Status.PENDING) {
      switch (status) {
        case RUNNING:
          throw new IllegalStateException("Cannot execute task:"
              + " the task is already running.");
        case FINISHED:
          throw new IllegalStateException("Cannot execute task:"
              + " the task has already been executed "
              + "(a task can be executed only once)");
      }
    }

    status = Status.RUNNING;

    onPreExecute();

    worker.params = params;
    if (exec != null) {
      exec.execute(future);
    }
    return this;
  }

  /**
   * Progress is dropped after cancel. Otherwise it is delivered to onProgressUpdate on the main
   * thread.
   */
  protected final void publishProgress(Progress... values) {
    if (!isCancelled()) {
      getHandler().obtainMessage(MESSAGE_POST_PROGRESS,
          new TaskMessage<Progress>(this, values)).sendToTarget();
    }
  }


  private static abstract class WorkerCallable<Params, Result> implements
      Callable<Result> {
    Params[] params;
  }

  /**
   * Data is a varargs array. A result is posted as a single-element array, which is why the
   * handler reads data[0].
   */
  private static class TaskMessage<Data> {
    final AsyncTaskwdh task;
    final Data[] data;

    TaskMessage(AsyncTaskwdh task, Data... data) {
      this.task = task;
      this.data = data;
    }
  }

  /**
   * Bound to the main looper, so callbacks run on the main thread whichever thread first creates
   * the handler.
   */
  private static class MainHandler extends Handler {
    public MainHandler() {
      super(Looper.getMainLooper());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
      TaskMessage<?> message = (TaskMessage<?>) msg.obj;
      switch (msg.what) {
        case MESSAGE_POST_RESULT:
          finishFrom(message.task, message.data[0]);
          break;

        case MESSAGE_POST_PROGRESS:
          message.task.onProgressUpdate(message.data);
          break;
      }
    }
  }

  public enum Status {
    PENDING,
    RUNNING,
    FINISHED,
  }

  /**
   * These static bridges call the private instance methods from raw-typed references held by the
   * handler and the anonymous classes.
   */
  static void finishFrom(AsyncTaskwdh task, Object result) {
    task.finish(result);
  }

  static AtomicBoolean getTaskInvoked(AsyncTaskwdh task) {
    return task.taskInvoked;
  }

  static Object postResultFrom(AsyncTaskwdh task, Object result) {
    return task.postResult(result);
  }

  static void postResultIfNotCancelledFrom(AsyncTaskwdh task, Object result) {
    task.postResultIfNotCancelled(result);
  }
}
