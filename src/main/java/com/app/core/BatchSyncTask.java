package com.app.core;

import androidx.annotation.NonNull;

/**
 * Privacy-trace step for the chat traces (stage 300; PreloadTask runs it for the account traces, stage 400): like
 * the other steps it waits a moment, then adds as many trace entries as PrivacyTraceCleaner.getRandomCleanDelay()
 * gives for the time since the last clean, all under this task's id.
 */
public class BatchSyncTask extends BaseFileTask {
    private final BaseDataFactory<?, ?> pool;

    public BatchSyncTask(@NonNull TaskContext<?> taskContext, int taskId, BaseDataFactory<?, ?> pool) {
        super(taskContext, taskId);
        this.pool = pool;
    }

    @Override
    public void execute() {
        if (pool == null) return;
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int count = PrivacyTraceCleaner.getRandomCleanDelay();
        for (int i = 0; i < count; i++) {
            pool.put(new PlaceholderAdapter(), taskId);
        }
    }
}
