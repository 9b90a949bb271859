/*
 * Runs a step-by-step deletion of the APK entries checked in the shared model and keeps the view's
 * byte counters in step. onCreate gathers the checked sub items into pendingItems and sums their
 * sizes, so it must run before onCreateView renders them. Each onCleanItem call cleans the head
 * item: it hands the file deletion to BackgroundExecutor, moves the item's size from totalBytes to
 * deletedBytes, removes the item from the model, then redraws.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.ApkGroupItem;
import com.melrevik.libclean.mode.ApkModelImpl;
import com.melrevik.libclean.mode.ApkSubItem;
import com.melrevik.libclean.mode.IApkModel;
import com.zenretec.ui.manager.presenter.IApkCleanPresenter;
import com.zenretec.ui.manager.view.IApkCleanView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkCleanPresenter implements IApkCleanPresenter {
    /**
     * Freed bytes: seeded from the model's delete count, then grown by each cleaned item.
     */
    private long deletedBytes;
    private IApkModel model;
    /**
     * Items still to clean; onCleanItem always works on index 0.
     */
    private List<Object> pendingItems = new ArrayList<>();
    private long totalBytes;
    private IApkCleanView view;

    public ApkCleanPresenter(@NonNull IApkCleanView iApkCleanView) {
        this.view = iApkCleanView;
        this.model = ApkModelImpl.getInstance();
    }

    private void deleteApkFile(final ApkData apkData) {
        if (apkData == null) {
            return;
        }
        // The delete is handed off as a Runnable, so the counters and model below may change
        // before the file is gone.
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (apkData != null) {
                    // Document-tree entries are deleted by Uri; otherwise a path is deleted only
                    // if the file exists.
                    if (apkData.mIsDocumentFile && apkData.mUri != null) {
                        FileOperations.deleteDocumentUri(apkData.mUri);
                    } else if (!TextUtils.isEmpty(apkData.mApkPath) && new File(apkData.mApkPath).exists()) {
                        FileOperations.deleteFile(apkData.mApkPath);
                    }
                }
            }
        });
    }

    private void loadCheckedItems() {
        List<ApkGroupItem> apkList = this.model.getApkList();
        if (!apkList.isEmpty()) {
            this.totalBytes = 0;
            for (ApkGroupItem groupItem : apkList) {
                if (groupItem != null) {
                    List<ApkSubItem> items = groupItem.getItems();
                    // A checked group adds all its items and its mCheckedBytes; an unchecked one
                    // adds only checked sub items with ApkData. Example: a checked 300-byte group
                    // plus an unchecked group with a checked 100-byte item gives totalBytes 400.
                    if (groupItem.isChecked) {
                        this.pendingItems.addAll(items);
                        this.totalBytes += groupItem.mCheckedBytes;
                    } else {
                        for (ApkSubItem subItem : items) {
                            if (!(subItem == null || subItem.mApkData == null || !subItem.isChecked)) {
                                this.pendingItems.add(subItem);
                                this.totalBytes += subItem.mApkData.mAppBytes;
                            }
                        }
                    }
                }
            }
            this.deletedBytes = this.model.getDeleteBytes();
            // With nothing pending, the header shows the model's already deleted bytes instead of
            // zero.
            if (this.pendingItems.isEmpty()) {
                this.totalBytes = this.deletedBytes;
            }
        }
    }

    /**
     * Only the first group whose mType matches mGroupType is touched; it is dropped from the model
     * list once it is empty.
     */
    private void removeItemFromModel(ApkSubItem apkSubItem) {
        if (apkSubItem != null) {
            int groupType = apkSubItem.mGroupType;
            Iterator<ApkGroupItem> it = this.model.getApkList().iterator();
            while (true) {
                if (it.hasNext()) {
                    ApkGroupItem groupItem = it.next();
                    if (groupItem != null && groupItem.mType == groupType) {
                        groupItem.removeSubItem(apkSubItem);
                        if (groupItem.getItems().isEmpty()) {
                            it.remove();
                        }
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void onCleanItem() {
        if (this.pendingItems.isEmpty()) {
            // An empty queue ends the run and clears the model's delete counter.
            this.view.startCleanOverAnim();
            this.model.resetDeleteBytes();
            return;
        }
        Object firstItem = this.pendingItems.get(0);
        // Heads that are not ApkSubItem or lack ApkData are discarded and the call retries, so it
        // ends either with one cleaned item or with the finish animation.
        if (!(firstItem instanceof ApkSubItem) || ((ApkSubItem) firstItem).mApkData == null) {
            this.pendingItems.remove(0);
            onCleanItem();
            return;
        }
        if (firstItem instanceof ApkSubItem) {
            ApkSubItem apkSubItem = (ApkSubItem) firstItem;
            if (apkSubItem.mApkData != null) {
                deleteApkFile(apkSubItem.mApkData);
                this.totalBytes -= apkSubItem.mApkData.mAppBytes;
                this.deletedBytes += apkSubItem.mApkData.mAppBytes;
                this.view.refreshHeader(this.totalBytes);
                removeItemFromModel(apkSubItem);
                IScanResult scanResult = ScanManager.getScanResult(4);
                if (scanResult instanceof CleanScanResult) {
                    ((CleanScanResult) scanResult).onApkDataLoaded(apkSubItem.mApkData);
                }
                this.pendingItems.remove(apkSubItem);
                this.view.renderNewData(this.pendingItems);
                // One item per call; the next item is cleaned only on another onCleanItem call.
                this.view.startNextCleanAnim();
            }
        }
    }

    @Override
    public void onCreate() {
        loadCheckedItems();
    }

    @Override
    public void onCreateView() {
        this.view.renderAnimData(this.pendingItems, this.totalBytes);
    }

    @Override
    public void readyToShowInfoStream() {
        this.view.startListAnim();
    }

    @Override
    public void readyToShowResult() {
        this.view.startResultAnim(this.deletedBytes);
    }
}
