/*
 * Waits half a second, then puts a new PlaceholderAdapter into the given pool under this task's
 * id. It does this as many times as PrivacyTraceCleaner.getRandomCleanDelay returns, and a count
 * of zero or less puts none.
 */
package com.app.core;

import androidx.annotation.NonNull;

public class PoolPrewarmTask extends BaseFileTask {
    private BaseDataFactory<?, ?> pool;

    public PoolPrewarmTask(@NonNull TaskContext<?> taskContext, int ID, BaseDataFactory<?, ?> pool) {
        super(taskContext, ID);
        this.pool = pool;
    }

    @Override
    public void execute() {
        if (pool == null) return;
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and skips filling, so the thread's owner can still see
            // the interruption.
            Thread.currentThread().interrupt();
            return;
        }
        int randomCleanDelay = PrivacyTraceCleaner.getRandomCleanDelay();
        for (int i = 0; i < randomCleanDelay; i++) {
            pool.put(new PlaceholderAdapter(), taskId);
        }
    }
}
