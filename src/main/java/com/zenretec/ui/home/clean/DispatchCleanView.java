package com.zenretec.ui.home.clean;

/**
 * The clean tab as its top scan panel reports to it: scan start, progress, stop and end.
 */
public interface DispatchCleanView {

    void startScanAnim();

    void stopScanAnim();

    void refreshScanSize(long totalSize);

    void showScanStopView(long totalSize);

    void onScanEnd();
}
