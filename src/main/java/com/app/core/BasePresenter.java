package com.app.core;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.JunkChild;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanView;

import java.util.ArrayList;

/**
 * Follows the deep clean scan (scan type 6) while it runs and shows its size on the view; once the
 * scan is done the list is refreshed.
 */
public class BasePresenter extends CleanTask<IScanResult<?>> {
    private static final int SCAN_TYPE = 6;

    protected DeepCleanView deepCleanView;
    protected IScanResult<?> scanResult;

    public BasePresenter(DeepCleanView view) {
        super(SCAN_TYPE, 150L);
        this.deepCleanView = view;
        this.scanResult = result;
    }

    @Override
    public IScanResult<?> createResult() {
        return ScanManager.getScanResult(SCAN_TYPE);
    }

    @Override
    protected void onCheckResult(boolean finished) {
        scanResult = ScanManager.getScanResult(SCAN_TYPE);
    }

    @Override
    protected void onPending() {
        showSize();
    }

    @Override
    protected void onWaiting() {
        showSize();
    }

    @Override
    protected void onRunning() {
        showSize();
        if (deepCleanView != null) {
            deepCleanView.refreshListView();
        }
    }

    private void showSize() {
        if (deepCleanView != null && scanResult != null) {
            deepCleanView.updateData(scanResult.getSize());
        }
    }

    public DeepCleanResult getJunkModel() {
        return scanResult instanceof DeepCleanResult ? (DeepCleanResult) scanResult : null;
    }

    public ArrayList<JunkChild> getSelectedChildren() {
        DeepCleanResult model = getJunkModel();
        return model == null ? new ArrayList<JunkChild>() : model.collectSelectedChildren();
    }

    public long getSelectedSize() {
        DeepCleanResult model = getJunkModel();
        return model == null ? 0L : model.getSelectedSize();
    }

    public void resume() {
        start();
    }

    public void pause() {
        onPause();
    }

    public void destroy() {
        onDestroy();
    }

    public void onPause() {
        stop();
    }

    public void onDestroy() {
        cancel();
        deepCleanView = null;
    }
}
