package com.zenretec.ui.recyclebin;

import java.io.File;
import java.util.List;

/**
 * How a recycle-bin page tells its activity about selection changes and an empty page.
 */
public interface OnRecycleBinListener {
    void onCheckChanged(List<File> files, boolean checked);

    void onPageDataEmpty(boolean isEmpty);
}
