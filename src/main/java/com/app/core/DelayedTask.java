/*
 * Task whose execute blocks the calling thread for one second and, if interrupted, prints the
 * stack trace and returns early.
 */
package com.app.core;

import androidx.annotation.NonNull;

public class DelayedTask extends CacheTask {

    public DelayedTask(@NonNull TaskContext<?> context, int priority, ScanDataCollector2 collector) {
        super(context, priority);
    }

    @Override
    public void execute() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
