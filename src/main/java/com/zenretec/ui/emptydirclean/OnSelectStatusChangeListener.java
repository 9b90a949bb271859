package com.zenretec.ui.emptydirclean;

import com.app.core.EmptyDirItem;

public interface OnSelectStatusChangeListener {
    /**
     * The adapter updates the item's selected flag before calling this.
     */
    void onSelect(EmptyDirItem item, boolean selected);
}
