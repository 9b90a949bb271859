/*
 * Scans one directory level per execute call and reports what it finds through four abstract
 * callbacks that subclasses implement. On Android 11 and later, a root that ExternalStorageUtils
 * flags as a data or obb root is not listed. Without permission the scan stops there; with
 * permission the root goes to onScopedFile as a scoped Uri. Otherwise each child is checked for
 * cancellation. Subdirectories then go to onDirectory with the incremented depth, and files go to
 * onMediaFile or onPlainFile according to MediaScanPaths.isNoExtension.
 */
package com.app.core;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;

public abstract class FileScanTask2 extends BaseFileTask {
    /**
     * Set once at construction. execute rechecks the permission itself for those roots, so this
     * flag only adds an earlier exit.
     */
    protected boolean restrictedAccess = false;
    protected String rootPath;
    private int depth;

    public FileScanTask2(@NonNull TaskContext<?> taskContext, int ID, String rootPath, int depth) {
        super(taskContext, ID);
        this.rootPath = rootPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            restrictedAccess = !ExternalStorageUtils.hasAndroidDataPermission();
        }
        this.depth = depth;
    }

    @Override
    public void execute() {
        // skip file scan without permission
        if (restrictedAccess) {
            if (ExternalStorageUtils.isAndroidDataOrObbRoot(rootPath)) return;
        }
        // A null or empty root ends the scan before any File is built.
        if (TextUtils.isEmpty(rootPath)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ExternalStorageUtils.isAndroidDataOrObbRoot(rootPath)) {
                if (!ExternalStorageUtils.hasAndroidDataPermission()) {
                    return;
                }
                Uri scopedUri = ExternalStorageUtils.buildAndroidDataUri(rootPath);
                // A root that cannot be turned into a Uri is skipped silently.
                if (scopedUri == null) return;
                onScopedFile(scopedUri, rootPath);
                return;
            }
        }
        // Incremented once per execute, so children are reported one level deeper than this task.
        // A task built with depth 6 reports subdirectories at 7, while one built with 7 reports
        // none.
        this.depth++;
        File directory = new File(rootPath);
        if (directory.exists() && directory.isDirectory()) {
            // listFiles returns null on an I/O error or when the path cannot be listed. That case
            // and an empty listing both end the scan.
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Checked before each entry, so a cancelled request stops the loop partway
                    // through a directory. A null request never stops it.
                    if (request != null && request.cancelled) {
                        return;
                    }
                    if (file != null && file.exists()) {
                        // Directories past the depth limit are neither reported nor treated as
                        // files, so they are dropped.
                        if (file.isDirectory() && depth <= 7) {
                            onDirectory(file.getAbsolutePath(), depth);
                        } else if (file.isFile()) {
                            String fileName = file.getName();
                            String filePath = file.getAbsolutePath();
                            if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath)) {
                                // Returns from the whole scan, not just this entry, so the
                                // remaining siblings are not reported.
                                return;
                            }
                            if (MediaScanPaths.isNoExtension(fileName)) {
                                onMediaFile(file);
                            } else {
                                onPlainFile(file);
                            }
                        }
                    }
                }
            } else return;
        } else return;

    }

    protected abstract void onPlainFile(@NonNull File file);

    protected abstract void onMediaFile(@NonNull File file);

    protected abstract void onDirectory(@NonNull String path, int depth);

    protected abstract void onScopedFile(Uri scopedDataUri, String childFilePath);
}
