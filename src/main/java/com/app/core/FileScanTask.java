package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Lists one directory: each file goes to dataFactory under taskId, each subdirectory is handed on
 * as a new FileScanTask with the same taskId, so the whole tree below path is walked.
 */
public class FileScanTask extends BaseFileTask {
    protected String path;
    protected BaseDataFactory<?, ?> dataFactory;

    public FileScanTask(@NonNull TaskContext<?> taskContext, int taskId, String path, BaseDataFactory<?, ?> dataFactory) {
        super(taskContext, taskId);
        this.path = path;
        this.dataFactory = dataFactory;
    }

    @Override
    public void execute() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File[] listFiles = new File(path).listFiles();
        if (listFiles == null) {
            return;
        }
        for (File f : listFiles) {
            if (request != null && request.cancelled) {
                return;
            }
            if (f.isDirectory()) {
                if (request != null) {
                    request.submit(new FileScanTask(request, taskId, f.getAbsolutePath(), dataFactory));
                }
            } else if (f.isFile() && dataFactory != null) {
                dataFactory.put(new FileEntry(f.getAbsolutePath(), f.lastModified(), f.length()), taskId);
            }
        }
    }
}
