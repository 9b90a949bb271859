package com.app.core;

import com.zenretec.ui.rootdirclean.RootDirCleanView;

/**
 * Polls the root-folder scan (type 14) and tells the view once it is done.
 */
public class ScanProgressTimer extends CleanTask<ScanResultHolder> {
    protected RootDirCleanView view;

    public ScanProgressTimer(RootDirCleanView view) {
        super(14, 150L);
        this.view = view;
    }

    @Override
    public ScanResultHolder createResult() {
        return (ScanResultHolder) ScanManager.getScanResult(14);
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
