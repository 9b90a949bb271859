/*
 * Scans one directory level. Each non-directory entry goes straight to the shared result collector
 * through addFileResult. Each subdirectory becomes a new DirectoryScanTask2 submitted to the same
 * TaskContext, so a whole tree is covered one level per task.
 */
package com.app.core;

import androidx.annotation.NonNull;

import java.io.File;

public class DirectoryScanTask2 extends AbstractFileScanner {

    private final File directory;

    public DirectoryScanTask2(@NonNull TaskContext<?> request,
                              int taskId,
                              File directory,
                              ScanDataBuffer result) {
        super(request, taskId, result);
        this.directory = directory;
    }

    @Override
    public void execute() {
        // A null, missing or non-directory path adds nothing.
        if (directory == null || !directory.isDirectory()) {
            return;
        }

        // listFiles returns null on an I/O error; that case and an empty folder both end the task
        // without results.
        File[] children = directory.listFiles();
        if (children == null || children.length == 0) {
            return;
        }

        for (File child : children) {
            if (child == null) {
                continue;
            }

            // 子目录作为新任务加入，文件直接收集
            if (child.isDirectory()) {
                if (request != null) {
                    // Each sub-task keeps the same taskId and collector, so one result set gathers
                    // the whole tree. Without a request, subdirectories are skipped.
                    request.submit(new DirectoryScanTask2(request, taskId, child, resultCollector));
                }
            } else {
                addFileResult(child);
            }
        }
    }
}
