package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.ApkSubItem;
import com.melrevik.libclean.mode.IApkModel;
import com.melrevik.libclean.scan.ApkScan;
import com.zenretec.R;
import com.zenretec.ui.manager.presenter.IApkPresenter;
import com.zenretec.ui.manager.view.IApkView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the storage for APK files and sorts them into the delete group (type 0, checked) and the
 * keep group (type 1): new files not installed (6) and files newer than the installed app (7) are
 * kept, all others suggested for deletion. The groups live in the shared IApkModel, which the
 * clean screen reads. Every change to them runs on the main thread.
 */
public class ApkPresenter implements IApkPresenter {
    private final IApkModel model;
    private final List<ApkGroupItem> groups;
    private IApkView view;
    private ApkScan scanner;
    private boolean scanOver;

    public ApkPresenter(@NonNull IApkView view) {
        this.view = view;
        this.model = ApkModelImpl.getInstance();
        this.groups = model.getApkList();
    }

    private static boolean isKept(ApkData apkData) {
        return apkData.mType == 6 || apkData.mType == 7;
    }

    private static int itemTypeOf(ApkData apkData) {
        switch (apkData.mType) {
            case 1:
            case 2:
            case 7:
                return 1;
            case 3:
            case 8:
                return 2;
            default:
                return 0;
        }
    }

    private ApkGroupItem groupOf(int type) {
        for (ApkGroupItem group : groups) {
            if (group.mType == type) {
                return group;
            }
        }
        return null;
    }

    private void placeItem(ApkData apkData) {
        ApkSubItem subItem = new ApkSubItem();
        subItem.mApkData = apkData;
        subItem.mItemType = itemTypeOf(apkData);
        subItem.isChecked = !isKept(apkData);
        apkData.mTips = tipOf(apkData.mType);
        int type = isKept(apkData) ? 1 : 0;
        ApkGroupItem group = groupOf(type);
        // The clean screen drops emptied groups from the shared list.
        if (group == null) {
            group = new ApkGroupItem(type);
            groups.add(group);
        }
        group.addSubItem(subItem);
        recountChecked(group);
    }

    private static String tipOf(int type) {
        int tipId;
        switch (type) {
            case 1:
                tipId = R.string.old_version_apk;
                break;
            case 2:
                tipId = R.string.already_install_apk;
                break;
            case 3:
                tipId = R.string.broken_apk;
                break;
            case 4:
                tipId = R.string.duplicate_apk;
                break;
            case 5:
                tipId = R.string.uninstall_old_apk;
                break;
            case 6:
                tipId = R.string.uninstall_new_apk;
                break;
            case 7:
                tipId = R.string.new_version_apk;
                break;
            case 8:
                tipId = R.string.un_read_apk;
                break;
            default:
                return null;
        }
        return AppContextHolder.getContext().getString(tipId);
    }

    private long totalBytes() {
        long total = 0;
        for (ApkGroupItem group : groups) {
            total += group.mGroupBytes;
        }
        return total;
    }

    private long checkedBytes() {
        long checked = 0;
        for (ApkGroupItem group : groups) {
            checked += group.mCheckedBytes;
        }
        return checked;
    }

    private void recountChecked(ApkGroupItem group) {
        group.mCheckedBytes = 0;
        boolean allChecked = !group.getItems().isEmpty();
        for (ApkSubItem subItem : group.getItems()) {
            if (subItem.isChecked) {
                group.mCheckedBytes += subItem.mApkData.mAppBytes;
            } else {
                allChecked = false;
            }
        }
        group.isChecked = allChecked;
    }

    private void stopScan() {
        if (scanner != null) {
            scanner.setRunning(false);
        }
    }

    @Override
    public void onCreate() {
        groups.clear();
        model.resetDeleteBytes();
        groups.add(new ApkGroupItem(0));
        groups.add(new ApkGroupItem(1));
    }

    @Override
    public void onCreateView() {
        if (view == null) {
            return;
        }
        view.onScanStart(groups);
        scanner = new ApkScan();
        scanner.setListener(new ApkScan.ApkScanListener() {
            @Override
            public void findApk(final ApkData apkData) {
                if (apkData == null) {
                    return;
                }
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null || scanOver) {
                            return;
                        }
                        placeItem(apkData);
                        view.refreshView(totalBytes(), checkedBytes());
                        view.renderNewData(groups);
                    }
                });
            }

            @Override
            public void onScan(final String path) {
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null && !scanOver && path != null) {
                            view.refreshPathView(path);
                        }
                    }
                });
            }

            @Override
            public void onScanEnd() {
                BackgroundExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null || scanOver) {
                            return;
                        }
                        scanOver = true;
                        view.notifyScanOver(totalBytes());
                        view.refreshBottom(checkedBytes());
                    }
                });
            }

            @Override
            public boolean filter(String path) {
                return false;
            }
        });
        scanner.setRunning(true);
        final ApkScan scan = scanner;
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                scan.startScan(false);
            }
        });
    }

    @Override
    public void onStop() {
        stopScan();
    }

    @Override
    public void onDestroy() {
        stopScan();
        view = null;
    }

    @Override
    public void onGroupChecked(int groupType) {
        ApkGroupItem group = groupOf(groupType);
        if (group == null || view == null) {
            return;
        }
        for (ApkSubItem subItem : group.getItems()) {
            subItem.isChecked = group.isChecked;
        }
        recountChecked(group);
        view.refreshBottom(checkedBytes());
        view.refreshListView();
    }

    @Override
    public void onItemChecked(@NonNull ApkSubItem item) {
        ApkGroupItem group = groupOf(item.mGroupType);
        if (group == null || view == null) {
            return;
        }
        recountChecked(group);
        view.refreshBottom(checkedBytes());
        view.refreshListView();
    }

    @Override
    public void onItemDeleted(@NonNull ApkSubItem item) {
        ApkGroupItem group = groupOf(item.mGroupType);
        if (group == null || view == null || item.mApkData == null) {
            return;
        }
        final ApkData apkData = item.mApkData;
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (apkData.mIsDocumentFile && apkData.mUri != null) {
                    FileOperations.deleteDocumentUri(apkData.mUri);
                } else {
                    FileOperations.deleteFile(apkData.mApkPath);
                }
            }
        });
        model.addDeleteBytes(apkData.mAppBytes);
        group.removeSubItem(item);
        recountChecked(group);
        view.refreshView(totalBytes(), checkedBytes());
        view.refreshBottom(checkedBytes());
        view.renderNewData(groups);
    }

    /**
     * An install or removal changes how the package's APK files stand, so they are read again and
     * sorted anew.
     */
    private void onPackageChanged(String packageName) {
        if (packageName == null || view == null) {
            return;
        }
        List<ApkSubItem> changed = new ArrayList<>();
        for (ApkGroupItem group : groups) {
            for (ApkSubItem subItem : new ArrayList<>(group.getItems())) {
                if (subItem.mApkData != null && packageName.equals(subItem.mApkData.mPackageName)
                        && !subItem.mApkData.mIsDocumentFile) {
                    group.removeSubItem(subItem);
                    changed.add(subItem);
                }
            }
        }
        if (changed.isEmpty()) {
            return;
        }
        for (ApkSubItem subItem : changed) {
            ApkData apkData = ApkScan.buildApkData(new File(subItem.mApkData.mApkPath));
            if (apkData != null) {
                placeItem(apkData);
            }
        }
        for (ApkGroupItem group : groups) {
            recountChecked(group);
        }
        view.refreshView(totalBytes(), checkedBytes());
        view.refreshBottom(checkedBytes());
        view.renderNewData(groups);
    }

    @Override
    public void onAppInstall(String packageName) {
        onPackageChanged(packageName);
    }

    @Override
    public void onAppUninstall(String packageName) {
        onPackageChanged(packageName);
    }
}
