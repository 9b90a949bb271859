/*
 * Walks a directory tree for APK files and turns each qualifying one into a junk entry for the
 * data factory. Each subdirectory and each scoped-storage entry is submitted back to the request
 * as a new task that shares this task's id and factory, so the scan spreads across submitted tasks
 * rather than recursing in place. buildJunkChild maps the APK's type code to a tips string and a
 * default selection.
 */
package com.app.core;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.IDataFactory;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildApk;
import com.melrevik.libclean.scan.ApkScan;

import java.io.File;

public class JunkApkScanTask extends FileScanTask2 {

    private BaseDataFactory<?, ?> dataFactory;

    public JunkApkScanTask(@NonNull TaskContext<?> request, int taskId, BaseDataFactory<?, ?> dataFactory, String path, int depth) {
        super(request, taskId, path, depth);
        this.dataFactory = dataFactory;
    }

    @Override
    protected void onPlainFile(@NonNull File file) {
        if (file == null)
            return;
        // Only names the helper accepts as APK paths are parsed. Other plain files are ignored.
        if (PackageVersionHelper.isApkPath(file.getName())) {
            String filepath = file.getPath();
            if (TextUtils.isEmpty(filepath))
                return;
            ApkData data = ApkScan.buildApkData(file);
            // A null result means the file could not be turned into ApkData, so it is skipped.
            if (data == null) {
                return;
            } else {
                // types 6 and 7 are newer versions (not installed / installed) and are not reported
                if (filepath.contains(ApkScan.ANDROID_DIR_PATH) || filepath.contains("/2345ZSDownload/") || filepath.contains(CleanSettings.pendingPath + File.separator + "apk") || ApkScan.isMarketPackage(data.mPackageName)) {
                    if (data.mType == 6 || data.mType == 7)
                        return;
                }

                // Types 6 and 7 never reach the factory, wherever the file lies. Every other type,
                // including codes buildJunkChild does not handle, is reported.
                if(data.mType != 6 && data.mType != 7 ){
                    if (dataFactory != null) {
                        // data is non-null at this point, so buildJunkChild returns an entry
                        // rather than null.
                        dataFactory.put(buildJunkChild(data), taskId);
                    }
                }

            }
        }
    }

    @Override
    protected void onMediaFile(@NonNull File file) {

    }

    @Override
    protected void onDirectory(@NonNull String path, int depth) {

        if (request != null) {
            // Each subdirectory becomes its own task on the same request, so results from all of
            // them land in one factory under one taskId.
            request.submit(new JunkApkScanTask(request, taskId, dataFactory, path, depth));
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onScopedFile(Uri file, String filePath) {
        if (request != null && file != null && !TextUtils.isEmpty(filePath)) {
            // Scoped entries go to DocumentTreeScanner, starting at the depth of their path.
            request.submit(new DocumentTreeScanner(request, taskId, dataFactory, file, FileUtils3.toFilePath(filePath)));
        }
    }

    /**
     * 创建垃圾数据
     */
    public static JunkChild buildJunkChild(ApkData data) {
        // Null input gives null.
        if (data == null)
            return null;
        JunkChildApk mChild = new JunkChildApk();
        mChild.mApkData = data;
        // Size and name are copied from the parsed APK, and the child keeps a reference to the
        // same ApkData whose mTips the switch sets.
        mChild.size = data.mAppBytes;
        mChild.name = data.mAppName;
        // Types 1 to 5 and 8 start selected. Types 6 and 7 get a tips string but stay unselected.
        // Any other code gets neither, so mTips keeps its previous value.
        switch (data.mType) {
            case 1:
                mChild.setSelect(1);
                data.mTips = GlobalConfig.getContext().getString(R.string.old_version_apk);
                break;
            case 2:
                mChild.setSelect(1);
                data.mTips = GlobalConfig.getContext().getString(R.string.already_install_apk);
                break;
            case 3:
                mChild.setSelect(1);
                data.mTips = GlobalConfig.getContext().getString(R.string.broken_apk);
                break;
            case 4:
                mChild.setSelect(1);
                data.mTips = GlobalConfig.getContext().getString(R.string.duplicate_apk);
                break;
            case 5:
                mChild.setSelect(1);
                data.mTips = GlobalConfig.getContext().getString(R.string.uninstall_old_apk);
                break;
            case 6:
                data.mTips = GlobalConfig.getContext().getString(R.string.uninstall_new_apk);
                break;
            case 7:
                data.mTips = GlobalConfig.getContext().getString(R.string.new_version_apk);
                break;
            case 8:
                data.mTips = GlobalConfig.getContext().getString(R.string.un_read_apk);
                mChild.setSelect(1);
                break;
        }
        return mChild;
    }
}
