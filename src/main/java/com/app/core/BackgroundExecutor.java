package com.app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on a shared pool of background threads or on the main thread.
 */
public class BackgroundExecutor {

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "bg-executor-" + THREAD_COUNT.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    });

    protected static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Posts each task to the main thread, even when called from it.
     */
    public static final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN_HANDLER.post(command);
        }
    };

    public static void runOnBackground(Runnable task) {
        if (task != null) {
            BACKGROUND.execute(task);
        }
    }

    public static void execute(Runnable task) {
        runOnBackground(task);
    }

    /**
     * Runs the task at once when already on the main thread, otherwise posts it there.
     */
    public static void runOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }

    public static void runOnMainThreadDelayed(Runnable task, long delayMillis) {
        if (task != null) {
            MAIN_HANDLER.postDelayed(task, delayMillis);
        }
    }
}
