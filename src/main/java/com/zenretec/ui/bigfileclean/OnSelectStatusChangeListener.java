package com.zenretec.ui.bigfileclean;

import com.app.core.ScanItem3;

/**
 * Fired when an item's selection changes; the result fragment builds its delete selection only
 * from these calls.
 */
public interface OnSelectStatusChangeListener {
    /**
     * Select status change callback
     *
     * @param item   item object
     * @param select true if selected, otherwise, false
     */
    void onSelect(ScanItem3 item, boolean select);
}
