/*
 * Loads every grouped FileEntry record through CleanFilterDao using the global context and passes
 * the list to the factory's "apkSort" operation, which ApkSortDataSync uses to reorder its result.
 * With a null factory the task does nothing.
 */
package com.app.core;

import androidx.annotation.NonNull;

import java.util.List;

public class ApkSortTask extends CacheTask {
    private final BaseDataFactory<?, ?> factory;

    public ApkSortTask(@NonNull TaskContext<?> context, int type, BaseDataFactory<?, ?> factory) {
        super(context, type);
        this.factory = factory;
    }

    @Override
    public void execute() {
        if (factory != null) {
            List<FileEntry> all = new CleanFilterDao(GlobalConfig.getContext()).getAllGroupedItems();
            factory.operationMethod(ApkSortDataSync.APK_SORT_OP, all);
        }
    }
}
