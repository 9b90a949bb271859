package com.app.core;

import androidx.annotation.NonNull;

/**
 * Privacy-trace step for the account traces (stage 400): the same work as BatchSyncTask's step, under this
 * task's id.
 */
public class PreloadTask extends BatchSyncTask {

    public PreloadTask(@NonNull TaskContext<?> taskContext, int taskId, BaseDataFactory<?, ?> pool) {
        super(taskContext, taskId, pool);
    }
}
