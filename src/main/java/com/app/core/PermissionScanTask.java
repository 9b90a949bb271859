package com.app.core;

import com.zenretec.ui.apppermissionclean.AppPermissionCleanView;

/**
 * A scan task of type 10 whose result is the PermissionScanResult registered under that same type
 * in ScanManager. When the task reaches its running state, it tells the view that scanning is
 * complete; the other state hooks do nothing.
 */
public class PermissionScanTask extends CleanTask<PermissionScanResult> {

    protected AppPermissionCleanView view;

    public PermissionScanTask(AppPermissionCleanView view) {
        super(10, 150L);
        this.view = view;
    }

    @Override
    public PermissionScanResult createResult() {
        // The cast fails if ScanManager holds another result type under 10.
        return (PermissionScanResult) ScanManager.getScanResult(10);
    }

    @Override
    protected void onPending() {

    }

    @Override
    protected void onRunning() {
        // A null view turns the running callback into a no-op.
        if (view == null) return;
        view.scanCompleted();
    }

    @Override
    protected void onWaiting() {

    }

    @Override
    protected void onCheckResult(boolean finished) {

    }


}
