/*
 * Passes a task context and priority to CacheTask, and its execute does nothing.
 */
package com.app.core;

import androidx.annotation.NonNull;

public class TaskWrapper extends CacheTask {
    public TaskWrapper(@NonNull TaskContext<?> taskContext, int priority) {
        super(taskContext, priority);
    }

    @Override
    public void execute() {

    }
}
