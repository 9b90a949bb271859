package com.zenretec.ui.dumpclean.deepclean;

public interface DeepCleanView {
    void updateData(long size);

    void refreshListView();

    void expandGroup();

    void startAnim();

    void stopAnim();
}
