package com.zenretec.ui.emptydirclean;

import com.app.core.EmptyDirItem;

import java.util.ArrayList;

/**
 * Callbacks for when a scan finishes and when a clean completes.
 */
interface EmptyDirScanListener {
    void onScanFinish();
    void onClean(long cleanSize, ArrayList<EmptyDirItem> cleanPathList);
}
