/*
 * A scan task bound to id 13 that fetches the JunkScanResult4 stored there and forwards progress
 * to a PhoneSpaceScanView.
 */
package com.zenretec.ui.home.phonespace;

import com.app.core.JunkScanResult4;
import com.app.core.ScanManager;
import com.app.core.CleanTask;

public class PhoneSpaceScanTask extends CleanTask<JunkScanResult4> {
    /**
     * May be null; each callback checks it before use.
     */
    private PhoneSpaceScanView scanView;

    public PhoneSpaceScanTask(PhoneSpaceScanView scanView) {
        super(13, 100L);
        this.scanView = scanView;
    }

    @Override
    protected void onPending() {
    }

    @Override
    public JunkScanResult4 createResult() {
        return (JunkScanResult4) ScanManager.getScanResult(13);
    }

    @Override
    protected void onRunning() {
        if (scanView != null) {
            scanView.allScanCompleted();
        }
    }

    @Override
    protected void onWaiting() {
        // Reads the inherited result; otherFileScanCompleted is sent only once that result exists
        // and reports loaded, while onRunning notifies without that check.
        JunkScanResult4 junkScanResult4 = this.result;
        if (junkScanResult4 == null || !junkScanResult4.isLoaded()) {
            return;
        }
        if (scanView != null) {
            scanView.otherFileScanCompleted();
        }
    }

    @Override
    protected void onCheckResult(boolean finished) {
    }
}
