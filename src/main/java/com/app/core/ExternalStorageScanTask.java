/*
 * Scans the top-level directories of external storage for a file scan. Each directory that is not
 * excluded and has contents becomes a ScanSubDirTask submitted through the shared request. An
 * empty directory is reported straight to the batcher as a FileEntry named by its absolute path,
 * with modifiedTime 0.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * 遍历外置卡根目录下所有的文件夹,只有文件夹下有文件,才继续遍历文件夹
 */

public class ExternalStorageScanTask extends BaseFileTask {

    private final ScanDataBatcher batcher;

    public ExternalStorageScanTask(@NonNull @NotNull TaskContext<?> request, int taskId, ScanDataBatcher batcher) {
        super(request, taskId);
        this.batcher = batcher;
    }

    /**
     * Substring test on the whole absolute path, so "/storage/emulated/0/mybackups" is skipped
     * because it contains "backup".
     */
    private boolean isExcludedDir(String path) {
        return TextUtils.isEmpty(path) || path.contains("kihanunzip") || path.contains(".stfolder") || path.contains("safe") || path.contains("backup");
    }

    @Override public void execute() {
        if (this.batcher == null) {
            return;
        }

        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (TextUtils.isEmpty(rootPath)) {
            return;
        }

        File[] subFiles = new File(rootPath).listFiles();
        // listFiles returns null when the root cannot be listed, which ends the scan like an empty
        // root.
        if (subFiles == null || subFiles.length == 0) {
            return;
        }

        for (File file : subFiles) {
            if (file == null || !file.isDirectory()) {
                continue;
            }
            String filePath = file.getAbsolutePath();
            if (isExcludedDir(filePath)) {
                continue;
            }
            File[] vFiles = file.listFiles();
            // Directories with contents are handed on; the subtask carries the same taskId and
            // batcher so its results join this task's batch.
            if (vFiles != null && vFiles.length > 0) {
                if (this.request != null) {
                    this.request.submit(new ScanSubDirTask(this.request, this.taskId, this.batcher, file));
                }
            } else {
                FileEntry entry = new FileEntry();
                entry.name = file.getAbsolutePath();
                entry.modifiedTime = 0;
                this.batcher.put(entry, this.taskId);
            }
        }
    }
}
