package com.zenretec.ui.manager.presenter;

import androidx.annotation.NonNull;

import com.melrevik.libclean.mode.ApkSubItem;

/**
 * Drives the APK manager's scan screen: scan, checks, single deletes and install changes.
 */
public interface IApkPresenter {
    void onCreate();

    void onCreateView();

    void onStop();

    void onDestroy();

    void onGroupChecked(int groupType);

    void onItemChecked(@NonNull ApkSubItem item);

    void onItemDeleted(@NonNull ApkSubItem item);

    void onAppInstall(String packageName);

    void onAppUninstall(String packageName);
}
