/*
 * Walks the top level of external storage and spreads the work as tasks submitted to request. Each
 * ordinary directory becomes a DirectoryScanTask2, and each plain file is recorded at once with
 * addFileResult. Directories that ExternalStorageUtils places under the Android directory go
 * through scanDirectory instead. While request is null, nothing is submitted. On Android 11 and
 * above, scanDirectory looks one level deeper: data and obb folders are read through a content Uri
 * with MediaStoreScanTask when access has been granted, and are skipped otherwise.
 */
package com.app.core;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 外部存储卡扫描器类
 * 负责扫描外部存储卡中的文件和目录
 */
public class ExternalStorageScanner extends AbstractFileScanner {
    private ScanDataBuffer scanConfig;

    /**
     * 构造函数
     * @param context 任务上下文
     * @param taskId 任务ID
     * @param config 扫描配置
     */
    public ExternalStorageScanner(TaskContext<?> context, int taskId, ScanDataBuffer config) {
        super(context, taskId, config);
        this.scanConfig = config;
    }

    /**
     * 扫描Android目录或其子目录
     * @param directory 要扫描的目录
     */
    private void scanDirectory(File directory) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Android 11以下，直接使用普通扫描
            if (request != null) {
                request.submit(new DirectoryScanTask2(request, taskId, directory, scanConfig));
            }
        } else {
            // Android 11及以上，逐个处理子项
            File[] files = directory.listFiles();
            if (files == null || files.length == 0) {
                return;
            }

            // Checked once before the loop, so every child is handled with the same permission
            // result.
            boolean hasAndroidDataPermission = ExternalStorageUtils.hasAndroidDataPermission();
            for (File file : files) {
                if (file == null) continue;

                if (file.isDirectory()) {
                    String path = file.getAbsolutePath();
                    if (ExternalStorageUtils.isInAndroidDataOrObb(path)) {
                        // 有权限时通过Uri扫描，否则跳过
                        if (hasAndroidDataPermission) {
                            Uri uri = ExternalStorageUtils.buildAndroidDataUri(path);
                            // When the Uri or request is null, this entry is dropped with no
                            // fallback.
                            if (uri != null && request != null) {
                                request.submit(new MediaStoreScanTask(
                                        request, taskId, uri, scanConfig,
                                        3));
                            }
                        }
                        // Data and obb folders never fall through to DirectoryScanTask2, whether
                        // or not a Uri task was submitted.
                        continue;
                    }

                    // 其他目录使用普通扫描
                    if (request != null) {
                        request.submit(new DirectoryScanTask2(
                                request, taskId, file, scanConfig));
                    }
                } else {
                    addFileResult(file);
                }
            }
        }
    }

    @Override
    public void execute() {
        // 获取外部存储根目录
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // An empty root path, or a root whose listing is null or empty, ends the scan before
        // anything is submitted.
        if (TextUtils.isEmpty(absolutePath)) {
            return;
        }

        File[] files = new File(absolutePath).listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            if (file == null) continue;
            
            if (file.isDirectory()) {
                // 获取目录路径
                String path = file.getAbsolutePath();
                // Only top-level directories are tested here; the Android-directory branch then
                // chooses its own handling by API level.
                if (ExternalStorageUtils.isInAndroidDir(path)) {
                    // 在Android目录中，需要特殊处理
                    scanDirectory(file);
                } else {
                    // 不在Android目录中，使用普通扫描
                    if (request != null) {
                        request.submit(new DirectoryScanTask2(
                                request, taskId, file, scanConfig));
                    }
                }
            } else {
                addFileResult(file);
            }
        }
    }
}
