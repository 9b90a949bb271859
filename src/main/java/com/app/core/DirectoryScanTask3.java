/*
 * Scans one directory level. Each plain file is passed to cacheFile, and each subdirectory is
 * submitted to the task context as a new task of this class with the same id and collector. The
 * whole tree is therefore covered by a chain of submitted tasks rather than by direct recursion.
 */
package com.app.core;

import androidx.annotation.NonNull;

import java.io.File;

public class DirectoryScanTask3 extends MediaCacheTask {

    private final File directory;

    public DirectoryScanTask3(@NonNull TaskContext<?> request, int taskId, File directory, ScanDataCollector mediaCache) {
        super(request,taskId, mediaCache);
        this.directory = directory;
    }

    @Override
    public void execute() {
        if (directory == null || !directory.isDirectory() ) {
            return;
        }

        File[] files = directory.listFiles();

        // listFiles returns null on an I/O error or a denied listing, and that case ends the task
        // just like an empty directory.
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {

            if (file == null) {
                continue;
            }

            if (file.isDirectory()) {

                TaskContext<?> request = this.request;

                // Without a task context, subdirectories are skipped, and only the files at this
                // level are cached.
                if (request != null) {
                    request.submit(new DirectoryScanTask3(request,taskId,file, mediaCache));
                }
            } else {
                cacheFile(file);
            }
        }
    }
}
