package com.zenretec.ui.dumpclean.deepclean;

/**
 * Told when the selection in a clean list changed.
 */
public interface OnSelectStatusListener {
    void onStatusChange();
}
