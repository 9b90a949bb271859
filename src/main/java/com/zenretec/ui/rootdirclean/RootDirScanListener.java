package com.zenretec.ui.rootdirclean;

import com.app.core.FileEntry;

import java.util.ArrayList;

/**
 * Package-private, and each of the two root-dir activities implements it while leaving one
 * callback empty.
 */
interface RootDirScanListener {

    /**
     * 扫描结束回调
     */
    void onScanFinish();

    /**
     * 清理的回调
     *
     * @param totalSize     清理的总大小
     * @param selectedItems 清理的项目
     */
    void onClean(long totalSize, ArrayList<FileEntry> selectedItems);
}
