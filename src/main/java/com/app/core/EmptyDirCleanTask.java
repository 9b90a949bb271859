package com.app.core;

import com.zenretec.ui.emptydirclean.EmptyDirCleanView;

/**
 * Polls the empty-folder scan (type 15) and tells the view once it is done.
 */
public class EmptyDirCleanTask extends ScanProgressTimer {

    public EmptyDirCleanTask(EmptyDirCleanView view) {
        super(15, view);
    }
}
