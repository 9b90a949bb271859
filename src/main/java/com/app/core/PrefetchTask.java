/*
 * Submits two APK scans to the owning request, one rooted at the SD card path and one at the
 * external storage path. Both scans share this task's id and data loader and pass 0 as the last
 * argument.
 */
package com.app.core;

import androidx.annotation.NonNull;

public class PrefetchTask extends BaseFileTask {

    private final BaseDataFactory<?, ?> loader;

    public PrefetchTask(@NonNull TaskContext<?> request, int taskType, BaseDataFactory<?, ?> loader) {
        super(request, taskType);
        this.loader = loader;
    }

    @Override
    public void execute() {
        if (loader == null) {
            return;
        }

        // When either the loader or the request is null, nothing is submitted and the task ends at
        // once.
        if (this.request != null) {
            this.request.submit(new ApkFileScanner(
                    this.request,
                    this.taskId,
                    loader,
                    AppStorage.getSdCardPath(),
                    0
            ));

            this.request.submit(new ApkFileScanner(
                    this.request,
                    this.taskId,
                    loader,
                    AppStorage.getExternalStoragePath(),
                    0
            ));
        }
    }
}
