package com.zenretec.ui.bigfileclean;

/**
 * Told the size found so far while the big-file scan runs, and when it is done.
 */
public interface BigFileCLeanView {
    void updateData(long size);

    void scanCompleted();
}
