/*
 * Scans one directory level for a file-scan pipeline: each child regular file becomes a FileEntry
 * put into the data factory under this task's id, and each child directory is handed back to the
 * request as a new FileScanTask. When the flag is set, child directories whose path contains a
 * fixed export-folder fragment are dropped before they are submitted.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;

public class DirectoryScanTask extends FileScanTask {
    /**
     * Applied only to direct children here; the FileScanTask instances submitted for
     * subdirectories are not given this flag.
     */
    private final boolean skipWechatExportDir;

    public DirectoryScanTask(@NonNull TaskContext<?> taskContext,
                             int taskId,
                             String path,
                             BaseDataFactory<?, ?> dataFactory,
                             boolean skipWechatExportDir) {
        super(taskContext, taskId, path, dataFactory);
        this.skipWechatExportDir = skipWechatExportDir;
    }

    private boolean isWechatExportDir(String pathStr) {
        if (TextUtils.isEmpty(pathStr)) return false;
        // The whole absolute path is lowercased first, so the match ignores case and also hits any
        // folder nested below the fragment.
        return pathStr.toLowerCase().contains("/tencent/micromsg/weixin/mmexport");
    }

    @Override
    public void execute() {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.isDirectory()) {
                return;
            }
            // listFiles gives null when the directory can't be listed; that and an empty directory
            // both end the task with no output.
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length == 0) {
                return;
            }

            for (File f : listFiles) {
                if (f == null || !f.exists()) {
                    continue;
                }

                if (f.isDirectory()) {
                    if (skipWechatExportDir && isWechatExportDir(f.getAbsolutePath())) {
                        continue;
                    }
                    if (request != null) {
                        request.submit(new FileScanTask(request, taskId, f.getAbsolutePath(), dataFactory));
                    }
                } else if (f.isFile()) {
                    if (dataFactory != null) {
                        dataFactory.put(new FileEntry(f.getAbsolutePath(), f.lastModified(), f.length()), taskId);
                    }
                }
            }
        }
    }
}
