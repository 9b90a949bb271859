/*
 * Provides one shared executor whose thread count is fixed at one more than the CPU count, with a
 * queue that holds at most 64 waiting tasks. Tasks that arrive when both are full are logged and
 * dropped instead of throwing. After each task runs, any exception it threw is logged as a warning
 * with its stack trace, including one held inside a Future.
 */
package com.app.core;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.thread.DefaultThreadFactory;
import com.alibaba.android.arouter.utils.TextUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskThreadPool extends ThreadPoolExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Core and maximum sizes are equal, so the pool never grows beyond this; on 4 CPUs it uses 5
     * threads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE;
    private static final long KEEP_ALIVE_SECONDS = 30;

    private static volatile TaskThreadPool instance;

    private TaskThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        // The rejection handler only logs, so execute and submit return normally and the task is
        // silently dropped.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                ARouter.logger.error("ARouter::", "Task rejected, too many task!");
            }
        });
    }

    public static TaskThreadPool getInstance() {
        if (null == instance) {
            synchronized (TaskThreadPool.class) {
                if (null == instance) {
                    // With 5 threads busy and 64 tasks queued, the 70th task is rejected.
                    instance = new TaskThreadPool(CORE_POOL_SIZE,
                            MAX_POOL_SIZE,
                            KEEP_ALIVE_SECONDS,
                            TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(64),
                            new DefaultThreadFactory());
                }
            }
        }
        return instance;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        // Tasks passed to submit are wrapped in a Future that captures their exception, so t
        // arrives null. Calling get on the finished Future returns without blocking and brings
        // that exception out.
        if (t == null && r instanceof Future<?>) {
            try {
                ((Future<?>) r).get();
            } catch (CancellationException ce) {
                t = ce;
            } catch (ExecutionException ee) {
                t = ee.getCause();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt(); // ignore/reset
            }
        }

        if (t != null) {
            ARouter.logger.warning("ARouter::", "Running task appeared exception! Thread ["
                    + Thread.currentThread().getName()
                    + "], because ["
                    + t.getMessage() + "]\n"
                    + TextUtils.formatStackTrace(t.getStackTrace()));
        }
    }
}
