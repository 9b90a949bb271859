package com.app.core;

import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.ui.dumpclean.main.MainCleanView;

/**
 * Follows the scan the view names by getCleanMode() on the home clean cards: starts it when it is
 * still in its initial state, polls it while the page is shown and reports size and state to the
 * view.
 */
public class ScanController extends CleanTask<IScanResult<?>> {
    private MainCleanView view;

    public ScanController(MainCleanView view) {
        super(view.getCleanMode(), 150L);
        this.view = view;
    }

    @Override
    public IScanResult<?> createResult() {
        return ScanManager.getScanResult(scanType);
    }

    @Override
    protected void onCheckResult(boolean finished) {
        result = ScanManager.getScanResult(scanType);
    }

    @Override
    protected void onPending() {
        if (view == null) return;
        view.updateData(getJunkSize());
        view.startAnim();
    }

    @Override
    protected void onWaiting() {
        if (view != null) view.updateData(getJunkSize());
    }

    @Override
    protected void onRunning() {
        if (view == null) return;
        view.updateData(getJunkSize());
        view.stopAnim();
        view.refreshListView();
    }

    public long getJunkSize() {
        return result == null ? 0 : result.getSize();
    }

    public boolean isStopped() {
        return state == STATE_STOPPED || state == STATE_DONE || state == 0;
    }

    /** Runs the scan if it has not run yet and follows it. */
    public void startScan() {
        if (ScanManager.isInInitStatus(scanType)) {
            ScanManager.runTask(scanType);
        }
        start();
    }

    /** Stops the scan and runs it again from the start (after a permission was granted). */
    public void restartScan() {
        ScanManager.stopTask(scanType);
        ScanManager.runTask(scanType);
        stop();
        start();
    }

    public void onResume() {
        start();
    }

    public void onPause() {
        stop();
    }

    public void release() {
        cancel();
        view = null;
    }
}
