package com.zenretec.ui.apppermissionclean;

/**
 * Told by the permission pages when the scan is done and when the user left the result list.
 */
public interface AppPermissionScanListener {
    void onScanFinish();

    void onCleanOver();
}
