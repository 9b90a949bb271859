package com.zenretec.ui.manager.view;

import androidx.annotation.NonNull;

import com.melrevik.libclean.mode.ApkGroupItem;

import java.util.List;

/**
 * The APK manager's scan screen as its presenter sees it.
 */
public interface IApkView {
    void onScanStart(List<ApkGroupItem> groupItems);

    void refreshPathView(@NonNull String path);

    void refreshView(long progress, long selectedSize);

    void refreshHeader(long progress);

    void refreshBottom(long selectedSize);

    void refreshListView();

    void refreshGroup();

    void renderNewData(@NonNull List<ApkGroupItem> groupItems);

    void notifyScanOver(long progress);

    void notifyCleanOver();
}
