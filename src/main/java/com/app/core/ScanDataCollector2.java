/*
 * Acts as a scan-data factory for privacy-leak results whose sync, put and operationMethod do
 * nothing, the last returning null. Its only work is creating a PrivacyLeakScanResult and
 * resetting the current one.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.IScanResult;

public class ScanDataCollector2 extends BaseDataFactory<ScanStatus, PrivacyLeakScanResult> {

    @Override
    public void sync(int type) {
    }

    @Override
    public void put(IScanData scanData, int type) {

    }

    @Override
    public Object operationMethod(String name, Object... objects) {
        return null;
    }

    @Override
    protected PrivacyLeakScanResult createScanResult() {
        return new PrivacyLeakScanResult();
    }

    @Override
    public void reset() {
        // scanResult is inherited; the cast relies on it coming from createScanResult, and a null
        // result is skipped.
        IScanResult iScanResult = scanResult;
        if (iScanResult != null) {
            ((PrivacyLeakScanResult) iScanResult).reset();
        }
    }
}
