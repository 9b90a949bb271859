/*
 * Scans a directory tree for APK files and feeds the ones worth cleaning to a shared data factory.
 * execute lists one directory and submits a new task to the request for each subdirectory, so the
 * walk spreads across tasks. It turns each APK into a JunkChildApk through createJunkChild. On
 * Android 11 and later, paths accepted by isAndroidDataOrObbRoot are not listed directly; instead
 * a document-Uri task is submitted, and only when that access has been granted.
 */
package com.app.core;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.IDataFactory;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.scan.ApkScan;

import java.io.File;

public class ApkScanTask extends BaseFileTask {
    private final BaseDataFactory<?, ?> factory;
    /**
     * Depth as passed in; execute adds one before listing and hands the new value to child tasks.
     */
    private int depth;
    private final String scanPath;

    public ApkScanTask(@NonNull TaskContext<?> treeTraversalScanRequest, int taskId, BaseDataFactory<?, ?> junkResultDataFactory, String scanPath, int depth) {
        super(treeTraversalScanRequest, taskId);
        this.scanPath = scanPath;
        this.factory = junkResultDataFactory;
        this.depth = depth;
    }

    /**
     * Wraps the ApkData with its size and name and writes a type-based tip into apkData.mTips.
     * Types 1 to 5 are also preselected with setSelect(1), types 6 to 8 only get a tip, and any
     * other type gets neither.
     */
    private JunkChild createJunkChild(ApkData apkData) {
        if (apkData == null) {
            return null;
        }
        JunkChildApk junkChildApk = new JunkChildApk();
        junkChildApk.mApkData = apkData;
        junkChildApk.size = apkData.mAppBytes;
        junkChildApk.name = apkData.mAppName;
        switch (apkData.mType) {
            case 1:
                junkChildApk.setSelect(1);
                apkData.mTips = AppHolder.getContext().getString(R.string.old_version_apk);
                break;
            case 2:
                junkChildApk.setSelect(1);
                apkData.mTips = AppHolder.getContext().getString(R.string.already_install_apk);
                break;
            case 3:
                junkChildApk.setSelect(1);
                apkData.mTips = AppHolder.getContext().getString(R.string.broken_apk);
                break;
            case 4:
                junkChildApk.setSelect(1);
                apkData.mTips = AppHolder.getContext().getString(R.string.duplicate_apk);
                break;
            case 5:
                junkChildApk.setSelect(1);
                apkData.mTips = AppHolder.getContext().getString(R.string.uninstall_old_apk);
                break;
            case 6:
                apkData.mTips = AppHolder.getContext().getString(R.string.uninstall_new_apk);
                break;
            case 7:
                apkData.mTips = AppHolder.getContext().getString(R.string.new_version_apk);
                break;
            case 8:
                apkData.mTips = AppHolder.getContext().getString(R.string.un_read_apk);
                break;
        }
        return junkChildApk;
    }

    @Override
    public void execute() {
        IDataFactory iDataFactory = this.factory;
        if (iDataFactory == null) {
            return;
        }
        // The factory learns the path first, before any result for it is put.
        iDataFactory.operationMethod("setScanPath", this.scanPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ExternalStorageUtils.isAndroidDataOrObbRoot(this.scanPath)) {
            // Without hasAndroidDataPermission nothing is submitted, so that root is skipped.
            if (ExternalStorageUtils.hasAndroidDataPermission()) {
                Uri documentUri = ExternalStorageUtils.buildAndroidDataUri(this.scanPath);
                if (this.request != null) {
                    this.request.submit(new ApkFileScanTask(this.request, this.taskId, this.factory, documentUri, FileOperations.getPathDepth(this.scanPath)));
                }
            }
        } else if (!TextUtils.isEmpty(this.scanPath)) {
            File file = new File(this.scanPath);
            // Depth limit example: starting at depth 0, this task reaches 1 and submits children
            // with 1. A task that reaches 8 lists its files but submits no subfolders, so folders
            // down to seven levels below the start are searched.
            this.depth++;
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File childFile : listFiles) {
                        // Cancellation is checked before each entry and stops the listing at once;
                        // with no request, children are never submitted but files are still read.
                        if (this.request == null || !this.request.cancelled) {
                            if (childFile != null && childFile.exists()) {
                                if (childFile.isDirectory()) {
                                    if (this.request != null && this.depth <= 7) {
                                        this.request.submit(new ApkScanTask(this.request, this.taskId, this.factory, childFile.getAbsolutePath(), this.depth));
                                    }
                                } else if (childFile.isFile()) {
                                    String path = childFile.getName();
                                    String absPath = childFile.getAbsolutePath();
                                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(absPath) && PackageVersionHelper.isApkPath(path)) {
                                        ApkData buildApkData = ApkScan.buildApkData(childFile);
                                        if (buildApkData != null) {
                                            // Types 6 and 7 never reach the factory. Under the
                                            // listed folders or with a market package they hit the
                                            // continue, and elsewhere the check below drops them.
                                            if ((absPath.contains(ApkScan.ANDROID_DIR_PATH) || absPath.contains("/2345ZSDownload/") || absPath.contains(DebugFlags.pendingPath + File.separator + "apk") || ApkScan.isMarketPackage(buildApkData.mPackageName)) && (buildApkData.mType == 6 || buildApkData.mType == 7)) {
                                                continue;
                                            }
                                            if (!(buildApkData.mType == 6 || buildApkData.mType == 7)) {
                                                // Each kept APK is put with this task's id, which is
                                                // shared by all tasks spawned from it.
                                                this.factory.put(createJunkChild(buildApkData), this.taskId);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
        }
    }
}
