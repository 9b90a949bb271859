package com.zenretec.ui.leakagerisk;

/**
 * Told by the leak-risk scan page when its result page is due.
 */
public interface LeakageRiskScanListener {
    void onShowOverState();
}
