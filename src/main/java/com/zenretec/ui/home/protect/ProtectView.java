/*
 * Operations that a protection screen implements so other code can drive it. Seven update methods
 * take whether a given permission or feature is on. Hide methods remove sections of the screen.
 * The startRequest methods ask the screen to launch each permission request. Progress and
 * completion calls report the overall protection state.
 */
package com.zenretec.ui.home.protect;

public interface ProtectView {

    void updateAutoStartMLayout(boolean isOpen);

    void updatePowerLayout(boolean isOpen);

    void updateUsageAccessLayout(boolean isOpen);

    void updateFileAccessLayout(boolean isOpen);

    void updateNotifyMLayout(boolean isOpen);

    void updateOverlaysLayout(boolean isOpen);

    void updateFloatStatus(boolean isOpen);

    void showDetainDialog();

    void hidePowerLayout();

    void hideUsageAccessLayout();

    void hideFileAccessLayout();

    void hideNotifyPLayout(boolean isCanOpen);

    void startRequestNotifyPPermission();

    void startRequestOverlaysPermission();

    void startRequestUsageAccessPermission();

    void startRequestFileAccessPermission();

    void startRequestNotifyMPermission();

    /**
     * The progress arrives as an int, and its range is set by the callers.
     */
    void updateProtectProgress(int progress);

    void showProtectCompleted();
}
