/*
 * Forwards each CleanTask state change to the view as the model's current backoff in milliseconds,
 * and marks the scan complete when the task is running. onCheckResult feeds the size of the
 * current result into that model. Every view update is skipped when the view is null.
 */
package com.app.core;

import com.zenretec.ui.bigfileclean.BigFileCLeanView;

public class BigFileCleanPresenter extends CleanTask<ScanResult2> {

    protected BigFileCLeanView view;
    private final BackoffCounter model;

    public BigFileCleanPresenter(BigFileCLeanView view) {
        super(11, 150L);
        this.view = view;
        model = new BackoffCounter();
    }

    @Override
    protected void onPending() {
        if (view == null)
            return;
        view.updateData(model.getBackoffMs());
    }

    @Override
    protected void onRunning() {
        if (view == null)
            return;
        view.updateData(model.getBackoffMs());
        view.scanCompleted();
    }

    @Override
    protected void onWaiting() {
        if (view == null)
            return;
        view.updateData(model.getBackoffMs());
    }

    @Override
    protected void onCheckResult(final boolean finished) {
        // result is the task's inherited current result. It stays null until one exists, and then
        // the backoff is left unchanged.
        ScanResult2 scanResult = result;
        if (scanResult == null) return;
        long size = scanResult.getSize();
        model.increaseBackoff(size, finished);
    }

    @Override
    public ScanResult2 createResult() {

        return (ScanResult2) ScanManager.getScanResult(11);
    }

}
