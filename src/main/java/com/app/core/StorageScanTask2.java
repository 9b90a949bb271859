package com.app.core;

import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * First phase of the big-file scan: records the big files at the root of external storage and
 * hands each folder there to a DirectoryScanTask3, which walks it.
 */
public class StorageScanTask2 extends MediaCacheTask {

    public StorageScanTask2(@NonNull TaskContext<?> request, int taskId, ScanDataCollector cache) {
        super(request, taskId, cache);
    }

    @Override
    public void execute() {
        File root = Environment.getExternalStorageDirectory();
        File[] files = root == null ? null : root.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (request != null) {
                    request.submit(new DirectoryScanTask3(request, taskId, file, mediaCache));
                }
            } else {
                cacheFile(file);
            }
        }
    }
}
