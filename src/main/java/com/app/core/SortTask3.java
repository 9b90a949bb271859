/*
 * A CacheTask that, when executed, asks its ScanDataBuffer to run the "sort" operation with a
 * one-element array holding null. A null buffer makes execute do nothing.
 */
package com.app.core;

import androidx.annotation.NonNull;

public class SortTask3 extends CacheTask {

    private final ScanDataBuffer operation;

    public SortTask3(@NonNull TaskContext<?> context, int priority, ScanDataBuffer operation) {
        super(context, priority);
        this.operation = operation;
    }

    @Override
    public void execute() {
        if (operation != null) {
            operation.operationMethod("sort", new Object[]{null});
        }
    }
}
