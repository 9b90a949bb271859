package com.zenretec.ui.patchclean;

/**
 * What the patch scan presenter drives: the scanned size, the scan animation and the list.
 */
public interface PatchCleanView {
    void updateData(long size);

    void startAnim();

    void stopAnim();

    void refreshListView();

    void expandGroup();
}
