/*
 * A CacheTask that, when executed, calls the ScanDataBuffer callback's operationMethod with
 * "otherSort" and a one-element array holding null; with a null callback it does nothing.
 */
package com.app.core;

import androidx.annotation.NonNull;

public class OtherSortTask extends CacheTask {

    private final ScanDataBuffer callback;

    public OtherSortTask(@NonNull TaskContext<?> context, int taskType, ScanDataBuffer callback) {
        super(context, taskType);
        this.callback = callback;
    }

    @Override
    public void execute() {
        if (callback != null) {
            callback.operationMethod("otherSort", new Object[] {null});
        }

    }
}
