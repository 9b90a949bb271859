/*
 * Runnable base for file tasks that share a TaskContext. run does nothing when the context is
 * cancelled, hands this task to the context's submit when the context is async, and otherwise
 * calls execute on the current thread. It then reports the task id through onTaskFinished in a
 * finally block.
 */
package com.app.core;

import androidx.annotation.NonNull;

public abstract class BaseFileTask implements Runnable {
    protected TaskContext<?> request;
    protected int taskId;

    public BaseFileTask(@NonNull TaskContext<?> request, int taskId) {
        this.request = request;
        this.taskId = taskId;
    }

    public abstract void execute();

    @Override
    public void run() {
        try {
            if (request.cancelled) {
                return;
            }
            if (request.async) {
                request.submit(this);
            } else {
                execute();
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
        } finally {
            if (request != null) {
                request.onTaskFinished(taskId);
            }
        }
    }
}
