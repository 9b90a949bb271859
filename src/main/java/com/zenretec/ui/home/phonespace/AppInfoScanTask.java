/*
 * A scan task that exposes the scan result stored under id 12 as a ScanResultList and, when its
 * running callback fires, tells its AppInfoView that the app info scan has completed.
 */
package com.zenretec.ui.home.phonespace;

import com.app.core.CleanTask;
import com.app.core.ScanManager;
import com.app.core.ScanResultList;

public class AppInfoScanTask extends CleanTask<ScanResultList> {
    private final AppInfoView appInfoView;

    public AppInfoScanTask(AppInfoView appInfoView) {
        super(12, 10L);
        this.appInfoView = appInfoView;
    }

    @Override
    protected void onPending() {
    }

    @Override
    public ScanResultList createResult() {
        return (ScanResultList) ScanManager.getScanResult(12);
    }

    @Override
    protected void onRunning() {
        // A task built without a view still runs; only the notification is skipped.
        if (appInfoView == null) {
            return;
        }
        appInfoView.appInfoScanCompleted();
    }

    @Override
    protected void onWaiting() {
    }

    @Override
    protected void onCheckResult(boolean finished) {
    }
}
