/*
 * Runs the sort step: when a collector was given, execute asks it to perform the "sort" operation
 * with a one-element array holding null.
 */
package com.app.core;

import androidx.annotation.NonNull;

public class PermissionSortTask extends CacheTask {
    private final ScanDataCollector3 resultStore;

    public PermissionSortTask(@NonNull TaskContext<?> context, int id, ScanDataCollector3 dataStore) {
        super(context, id);
        this.resultStore = dataStore;
    }

    @Override
    public void execute() {
        // 对扫描结果排序
        if (resultStore != null) {
            resultStore.operationMethod(ApkPermissionScanTask.SORT_OPERATION, new Object[] { null });
        }
    }
}
