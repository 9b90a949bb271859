/*
 * Builds the group of uninstall residue from the inherited children and totalSize.
 */
package com.app.core;

import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.List;

public class ResidualJunkGroup extends AbstractJunkCollection {
    /**
     * 卸载残留分组名
     */
    public static final String RESIDUAL_GROUP_NAME = "卸载残留";

    @Override
    public JunkGroup createGroup() {
        // Returns null when there are no children, so callers must handle a missing group; the
        // size is the inherited totalSize and is not recomputed here.
        if (children != null && children.size() > 0) {
            final JunkGroup group = new JunkGroup();
            group.setName(RESIDUAL_GROUP_NAME);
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
