package com.app.core;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Walks one folder for the empty-folder scan: a subfolder with entries is handed on as a new
 * ScanSubDirTask under the same task id, an empty one is reported to the batcher (name = its
 * absolute path, modifiedTime 0).
 */
public class ScanSubDirTask extends BaseFileTask {
    private final ScanDataBatcher batcher;
    private final File dir;

    public ScanSubDirTask(@NonNull TaskContext<?> request, int taskId, ScanDataBatcher batcher, File dir) {
        super(request, taskId);
        this.batcher = batcher;
        this.dir = dir;
    }

    @Override
    public void execute() {
        if (batcher == null || dir == null) {
            return;
        }
        File[] subFiles = dir.listFiles();
        if (subFiles == null) {
            return;
        }
        for (File file : subFiles) {
            if (request != null && request.cancelled) {
                return;
            }
            if (file == null || !file.isDirectory()) {
                continue;
            }
            File[] children = file.listFiles();
            if (children != null && children.length > 0) {
                if (request != null) {
                    request.submit(new ScanSubDirTask(request, taskId, batcher, file));
                }
            } else {
                FileEntry entry = new FileEntry();
                entry.name = file.getAbsolutePath();
                entry.modifiedTime = 0;
                batcher.put(entry, taskId);
            }
        }
    }
}
