package com.zenretec.ui.dumpclean.main;

/**
 * Told by a cleaning fragment when its animation starts and ends and when the result page is due.
 */
public interface OnCleaningFragmentStateListener {
    void onCleaningAnimStart();

    void onCleaningAnimEnd();

    void onDisplayCleanOverFragment();
}
