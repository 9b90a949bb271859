/*
 * Handles the entries of one directory and feeds the results into the shared data factory.
 * Image-type files become file entries and media files become local file items. A package file
 * that passes filtering becomes a junk child. Each subdirectory is submitted back to the task
 * context as a new scanner, and scoped Uri entries go to SdcardDirectoryScan instead. The
 * skipDetect flag is fixed per directory from its path and turns off image and media recording.
 */
package com.app.core;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.melrevik.libclean.core.base.IDataFactory;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.scan.ApkScan;

import java.io.File;

/**
 * 扫描目录，将图片、安装包和媒体文件放入数据容器
 */
public class ApkFileScanner extends FileScanTask2 {

    /**
     * Shared sink for every item found by this scanner and all child scanners it submits. When it
     * is null, execute does nothing at all.
     */
    private BaseDataFactory<?, ?> dataFactory;

    private final boolean skipDetect;

    public ApkFileScanner(@NonNull TaskContext<?> request, int step, BaseDataFactory<?, ?> dataFactory, String path, int depth) {
        super(request, step, path, depth);
        // Computed once from this directory's path. Children compute their own flag, because
        // onDirectory builds a new scanner for each subdirectory.
        skipDetect = MediaScanPaths.isScanPath(path) || MediaScanPaths.isOutsideSystemMedia(path);
        this.dataFactory = dataFactory;
    }

    @Override
    public void execute() {
        // Returning before super.execute means no plain-file, media or directory callbacks run, so
        // no children are spawned either.
        if (dataFactory == null) {
            return;
        }
        super.execute();
    }

    @Override
    protected void onPlainFile(@NonNull File plainFile) {
        if (plainFile == null) {
            return;
        }
        if (!skipDetect) {
            int type = MediaScanPaths.getFileType(plainFile.getName());
            // Only types 1 and 2 are recorded as image entries. The entry is pre-checked only for
            // type 1.
            if (type == 1 || type == 2) {
                if (dataFactory == null) {
                    return;
                }
                //图片文件：只记录条目，不做进一步处理
                FileEntry fileEntry = ImageEntryFactory.create(plainFile);
                if (fileEntry != null) {
                    fileEntry.checked = type == 1;
                    dataFactory.put(fileEntry, taskId);
                }
                // Image-type files stop here and never reach the package check below. When
                // skipDetect is set, they fall through and are dropped unless their name passes
                // isApkPath.
                return;
            }
        }

        //处理独立安装包分析结果
        if (!PackageVersionHelper.isApkPath(plainFile.getName())) {
            return;
        }
        if (dataFactory == null) {
            return;
        }
        final String path = plainFile.getPath();
        if (android.text.TextUtils.isEmpty(path)) {
            return;
        }
        if (PackageVersionHelper.isApkPath(plainFile.getName())) {
            ApkData apkData = ApkScan.buildApkData(plainFile);
            if (apkData == null) {
                return;
            }
            if (path.contains(ApkScan.ANDROID_DIR_PATH)
                    || path.contains("/2345ZSDownload/")
                    || path.contains(CleanSettings.pendingPath + File.separator + "apk")
                    || ApkScan.isMarketPackage(apkData.mPackageName)) {
                if (apkData.mType == 6 || apkData.mType == 7) {
                    return;
                }
            }
            // A package whose parsed type is 6 or 7 is never recorded, whatever its location.
            // Every other parsed package is added as a junk child.
            if (apkData.mType != 6 && apkData.mType != 7) {
                IDataFactory factory = dataFactory;
                if (factory != null) {
                    factory.put(JunkApkScanTask.buildJunkChild(apkData), taskId);
                }
            }
        }
    }

    @Override
    protected void onMediaFile(@NonNull File mediaFile) {
        if (dataFactory != null && mediaFile != null) {
            if(skipDetect){
                return;
            }
            // Media files are recorded only when skipDetect is off.
            dataFactory.put(new LocalFileItem(mediaFile).setSkipLoader(true), taskId);
        }
    }

    @Override
    protected void onDirectory(@NonNull String dir, int depth) {
        if (request != null) {
            // The child gets this scanner's taskId as its step, so work found in subdirectories
            // reports under the same step as this one.
            request.submit(new ApkFileScanner(request, taskId, dataFactory, dir, depth));
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onScopedFile(Uri uri, String path) {
        // The skip flag is recomputed from each scoped file's own path, and the walk starts at that
        // path's depth. A null uri or empty path is dropped.
        if (request != null && uri != null && !TextUtils.isEmpty(path)) {
            boolean isScanPath = MediaScanPaths.isScanPath(path) || MediaScanPaths.isOutsideSystemMedia(path);
            request.submit(new SdcardDirectoryScan(request, taskId, dataFactory, uri, FileOperations.getScanStartDepth(path), isScanPath));
        }
    }
}
