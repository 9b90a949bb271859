package com.zenretec.ui.rootdirclean;

/**
 * Told when the root-folder scan is done.
 */
public interface RootDirCleanView {
    void scanCompleted();
}
