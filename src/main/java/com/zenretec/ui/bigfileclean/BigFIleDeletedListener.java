/*
 * Callback that hands over the scanned items chosen for cleaning and their total size.
 */
package com.zenretec.ui.bigfileclean;

import com.app.core.ScanItem3;

import java.util.ArrayList;

public interface BigFIleDeletedListener {
    void clean(long size, ArrayList<ScanItem3> childItems);
}
