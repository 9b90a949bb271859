package com.zenretec.ui.manager.view;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The APK clean screen as its presenter sees it.
 */
public interface IApkCleanView {
    void renderAnimData(@NonNull List<Object> itemList, long totalCacheSize);

    void renderNewData(@NonNull List<Object> itemList);

    void refreshHeader(long totalCacheSize);

    void startNextCleanAnim();

    void startCleanOverAnim();

    void startListAnim();

    void startResultAnim(long cleanSize);
}
