package com.zenretec.ui.emptydirclean;

import com.zenretec.ui.rootdirclean.RootDirCleanView;

/**
 * Told when the empty-folder scan is done (scanCompleted, as for the root-folder scan).
 */
public interface EmptyDirCleanView extends RootDirCleanView {
}
