/*
 * Scans one directory level and fans out: each subdirectory becomes a new scan task submitted to
 * the shared request, and each regular file is recorded in the data factory as a FileEntry with
 * its path, modification time and size under this task's id. On Android 11 and later, paths inside
 * Android/data or Android/obb are handed to a document-tree scan through a URI built for the path
 * when access to those folders is granted, and are skipped otherwise.
 */
package com.app.core;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.IDataFactory;

import java.io.File;

public class FileScanTask4 extends CacheTask {
    protected String path;
    protected BaseDataFactory<?, ?> dataFactory;
    protected boolean useScopedStorage = false;

    public FileScanTask4(@NonNull TaskContext<?> request, int taskId,
                         String path,
                        BaseDataFactory<?, ?> dataFactory) {
        super(request, taskId);
        this.path = path;
        this.dataFactory = dataFactory;
        // Fixed at construction: true on Android 11 or later when the Android data folder
        // permission is missing.
        this.useScopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && !ExternalStorageUtils.hasAndroidDataPermission();
    }

    @Override
    public void execute() {
        if (useScopedStorage && ExternalStorageUtils.isAndroidDataOrObbRoot(path)) {
            return;
        }

        if (TextUtils.isEmpty(path))
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && ExternalStorageUtils.isInAndroidDataOrObb(path)) {
            // Android/data 或 Android/obb 路径
            if (ExternalStorageUtils.hasAndroidDataPermission()) {
                String fixedPath = ExternalStorageUtils.fixAndroidCase(path);
                // 使用保存的 URI 扫描
                Uri dataUri = ExternalStorageUtils.buildAndroidDataUri(fixedPath);
                if (dataUri == null) {
                    return;
                }

                if (request != null) {
                    int dataDepth = FileUtils3.countPathDepth(fixedPath);
                    request.submit(new DocumentTreeScanTask(request, taskId, dataFactory, dataUri, dataDepth));
                }
            }
            return;
        }

        File parent = new File(path);
        if (!parent.isDirectory()) return;

        // listFiles returns null when the directory can't be read, so both null and an empty
        // listing end this task.
        File[] files = parent.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file == null || !file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                if (request != null) {
                    // Subdirectories are not walked here; each becomes its own task on the
                    // request, carrying the same task id and data factory.
                    request.submit(new FileScanTask4(request, taskId, file.getAbsolutePath(), dataFactory));
                }
            } else if (file.isFile()) {
                if (dataFactory != null) {
                    FileEntry item = new FileEntry(file.getAbsolutePath(), file.lastModified(), file.length());
                    ((IDataFactory) dataFactory).put(item, taskId);
                }
            }
        }
    }
}
