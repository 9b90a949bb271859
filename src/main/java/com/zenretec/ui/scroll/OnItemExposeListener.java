package com.zenretec.ui.scroll;

/**
 * Told when a list item scrolls into or out of view.
 */
public interface OnItemExposeListener {
    void onItemViewVisible(boolean visible, int position);
}
