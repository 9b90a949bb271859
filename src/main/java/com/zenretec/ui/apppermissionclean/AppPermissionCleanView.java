package com.zenretec.ui.apppermissionclean;

/**
 * Told when the app permission scan is done.
 */
public interface AppPermissionCleanView {
    void scanCompleted();
}
