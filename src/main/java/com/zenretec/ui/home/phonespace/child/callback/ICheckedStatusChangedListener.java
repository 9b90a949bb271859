package com.zenretec.ui.home.phonespace.child.callback;

/**
 * Told by the file list adapter when a row's check box changes, so the page can update its delete
 * button.
 */
public interface ICheckedStatusChangedListener {
    void updateDeleteIcon();
}
