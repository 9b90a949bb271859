package com.app.core;

import com.melrevik.libclean.mode.JunkGroup;
import com.zenretec.R;

/**
 * Running apps whose memory the clean frees; the group carries the header_ram name by which
 * CleanScanResult finds it again.
 */
public class MemoryJunkItem extends AbstractJunkCollection {

    @Override
    public JunkGroup createGroup() {
        if (children != null && children.size() > 0) {
            JunkGroup group = new JunkGroup();
            group.setName(AppHolder.getContext().getString(R.string.header_ram));
            group.setSize(totalSize);
            group.setChildrenItems(children);
            return group;
        }
        return null;
    }

    @Override
    protected void onReset() {
    }
}
