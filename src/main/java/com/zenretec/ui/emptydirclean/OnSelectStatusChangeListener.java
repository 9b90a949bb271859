/*
 * Callback that receives an entry and its new selected state when its selection flips.
 */
package com.zenretec.ui.emptydirclean;

import com.app.core.FileEntry;

public interface OnSelectStatusChangeListener {
    void onSelect(FileEntry item, boolean selected);
}
