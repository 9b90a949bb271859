package com.app.core;

import com.zenretec.ui.emptydirclean.EmptyDirCleanView;

/**
 * Polls the empty-folder scan (type 15) and tells the view once it is done.
 */
public class EmptyDirCleanTask extends CleanTask<ScanResultHolder> {
    protected EmptyDirCleanView view;

    public EmptyDirCleanTask(EmptyDirCleanView view) {
        super(15, 150L);
        this.view = view;
    }

    @Override
    public ScanResultHolder createResult() {
        return (ScanResultHolder) ScanManager.getScanResult(15);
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
