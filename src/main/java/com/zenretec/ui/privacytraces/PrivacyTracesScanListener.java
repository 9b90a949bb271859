package com.zenretec.ui.privacytraces;

/**
 * Told by the privacy-trace fragments when cleaning starts (with the size to clean) and when it is
 * over.
 */
public interface PrivacyTracesScanListener {
    void onShowCleaningStatus(long size);

    void onShowCleanOverStatus();
}
