/*
 * When run, asks the media cache to perform its sort with one null argument; it does nothing
 * without a cache.
 */
package com.app.core;

import androidx.annotation.NonNull;

public class SortTask2 extends MediaCacheTask {
    public SortTask2(@NonNull TaskContext<?> taskContext, int taskId, ScanDataCollector mediaCache) {
        super(taskContext, taskId, mediaCache);
    }

    @Override
    public void execute() {
        if (null == mediaCache) {
            return;
        }
        mediaCache.operationMethod("sort", new Object[]{ null });
    }
}
