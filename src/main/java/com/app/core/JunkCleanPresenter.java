/*
 * Drives the main clean screen from a scan result. The base class calls onPending, onRunning and
 * onWaiting as the state changes, and onCheckResult with each new total size, which goes into a
 * BackoffCounter. Each state callback pushes that counter's value to the view and refreshes the
 * list, and the pending and running callbacks also start or stop the animation. The getters return
 * empty values while no result exists.
 */
package com.app.core;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.JunkChild;
import com.zenretec.ui.dumpclean.main.MainCleanView;

import java.util.ArrayList;

public class JunkCleanPresenter extends CleanTask<CleanScanResult> {
    protected MainCleanView mainView;
    private final BackoffCounter junkSummary;

    public JunkCleanPresenter(MainCleanView mainViewNew) {
        super(4, 150);
        mainView = mainViewNew;
        junkSummary = new BackoffCounter();
    }

    @Override
    protected void onPending() {
        if (mainView == null) return;
        // Every state callback returns early when no view is attached.
        mainView.updateData(junkSummary.getBackoffMs());
        mainView.startAnim();
        mainView.refreshListView();
    }

    @Override
    protected void onRunning() {
        if (mainView == null) return;
        mainView.updateData(junkSummary.getBackoffMs());
        mainView.stopAnim();
        mainView.refreshListView();
    }

    @Override
    protected void onWaiting() {
        if (mainView == null) return;
        mainView.updateData(junkSummary.getBackoffMs());
        // The completion flag is cleared once it has been seen, so the list is refreshed once per
        // finished scan rather than on every waiting tick.
        if (result.scanCompleted) {
            result.scanCompleted = false;
            if (mainView != null) {
                mainView.refreshListView();
            }
        }
    }

    @Override
    protected void onCheckResult(boolean hasNewUpdate) {
        // Skipped until a result exists; otherwise the result's current total size is passed to
        // the counter along with the update flag.
        if (result == null) return;
        long freeablesSize = result.getTotalSize();
        junkSummary.increaseBackoff(freeablesSize, hasNewUpdate);
    }

    public String getTitle() {
        return result == null ? "" : result.getTaskName();
    }

    public ArrayList<JunkChild> getJunkChildren() {
        if (result == null) return null;
        return result.getSelectedChildren();
    }

    /**
     * The cast requires ScanManager to hold a CleanScanResult for this scanType; any other type
     * throws ClassCastException.
     */
    @Override
    public CleanScanResult createResult() {
        return (CleanScanResult) ScanManager.getScanResult(scanType);
    }

    public CleanScanResult getJunkResult() {
        return result;
    }

    public long getTotalSize() {
        return result == null ? 0 : result.getTotalSize();
    }
}
