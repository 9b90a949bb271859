/*
 * Callback contract for the end of a scan and for a clean, which reports a long size with the
 * affected entries.
 */
package com.zenretec.ui.emptydirclean;

import com.app.core.FileEntry;

import java.util.ArrayList;

interface EmptyDirScanListener {
    void onScanFinish();
    void onClean(long cleanSize, ArrayList<FileEntry> cleanPathList);
}
