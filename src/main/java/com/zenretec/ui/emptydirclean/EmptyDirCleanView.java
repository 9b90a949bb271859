package com.zenretec.ui.emptydirclean;

/**
 * Told when the empty-folder scan is done.
 */
public interface EmptyDirCleanView {
    void scanCompleted();
}
