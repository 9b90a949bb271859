package com.app.core;

import com.zenretec.ui.rootdirclean.RootDirCleanView;

/**
 * Polls the root-folder scan (type 14), or the scan a subclass names, and tells the view once it is done.
 */
public class ScanProgressTimer extends CleanTask<ScanResultHolder> {
    protected RootDirCleanView view;

    public ScanProgressTimer(RootDirCleanView view) {
        this(14, view);
    }

    protected ScanProgressTimer(int scanType, RootDirCleanView view) {
        super(scanType, 150L);
        this.view = view;
    }

    @Override
    public ScanResultHolder createResult() {
        return (ScanResultHolder) ScanManager.getScanResult(scanType);
    }

    @Override
    protected void onCheckResult(boolean finished) {
    }

    @Override
    protected void onPending() {
    }

    @Override
    protected void onWaiting() {
    }

    @Override
    protected void onRunning() {
        if (view == null) return;
        view.scanCompleted();
    }
}
