package com.zenretec.ui.dumpclean.main;

public interface MainCleanView {
    void refreshListView();

    void startAnim();

    void stopAnim();

    void updateData(long size);

    /** The ScanManager scan id this view follows. */
    int getCleanMode();
}
