/*
 * Callback through which AppInfoScanTask reports that its scan has completed.
 */
package com.zenretec.ui.home.phonespace;

interface AppInfoView {
    void appInfoScanCompleted();
}
