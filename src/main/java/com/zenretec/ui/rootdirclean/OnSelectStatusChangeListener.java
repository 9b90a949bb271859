/*
 * Callback contract for reporting a file entry being selected or deselected.
 */
package com.zenretec.ui.rootdirclean;

import com.app.core.FileEntry;

public interface OnSelectStatusChangeListener {
    /**
     * 状态变化回调
     */
    void onSelect(FileEntry fileEntry, boolean isSelected);
}
