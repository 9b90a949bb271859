/*
 * Runs submitted tasks one at a time on a delegate executor, in submission order. Each queued
 * wrapper schedules the next task once its own task returns or throws, and activeTask stays
 * non-null while a task is handed to the delegate.
 */
package com.app.core;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * 简单的串行执行器
 * 保证任务按提交顺序依次执行，避免并发问题
 */
public class SerialExecutor implements Executor {
    private final ArrayDeque<Runnable> taskQueue;
    private final Executor delegate;
    private Runnable activeTask;

    public SerialExecutor(Executor delegate) {
        this.taskQueue = new ArrayDeque<>();
        this.delegate = delegate;
    }

    synchronized void scheduleNext() {
        activeTask = taskQueue.poll();
        if (activeTask != null) {
            delegate.execute(activeTask);
        }
    }

    @Override
    public synchronized void execute(Runnable r) {
        taskQueue.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // The chain is started only when the executor is idle; otherwise the running wrapper's
        // finally block picks up the new task.
        if (activeTask == null) {
            scheduleNext();
        }
    }
}
