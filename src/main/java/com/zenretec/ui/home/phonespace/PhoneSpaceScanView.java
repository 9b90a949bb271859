/*
 * Callbacks signalling that all scans, or the other-file scan, have completed.
 */
package com.zenretec.ui.home.phonespace;

interface PhoneSpaceScanView {

    void allScanCompleted();

    void otherFileScanCompleted();
}
