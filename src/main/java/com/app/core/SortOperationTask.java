/*
 * When executed, asks the factory to run its "qqSort" operation for this task's id, and does
 * nothing if no factory was given.
 */
package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.IDataFactory;

public class SortOperationTask extends BaseFileTask {
    /**
     * May be null; execute then does nothing.
     */
    protected BaseDataFactory<?, ?> factory;

    public SortOperationTask(@NonNull TaskContext<?> context, int type, BaseDataFactory<?, ?> factory) {
        super(context, type);
        this.factory = factory;
    }

    @Override
    public void execute() {
        IDataFactory dataFactory = factory;
        if (dataFactory != null) {
            // taskId is inherited from BaseFileTask.
            dataFactory.operationMethod("qqSort", taskId);
        }
    }


}
