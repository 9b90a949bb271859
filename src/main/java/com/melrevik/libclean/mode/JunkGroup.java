package com.melrevik.libclean.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of junk entries. Its size and select state are stored, not derived: the code that
 * fills or changes the children keeps them up to date.
 */
public class JunkGroup {
    private String name;
    private long size;
    private int select;
    private boolean canExpand = true;
    private boolean scanCompleted;
    private List<JunkChild> childrenItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public boolean isCanExpand() {
        return canExpand;
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public boolean isScanCompleted() {
        return scanCompleted;
    }

    public void setScanCompleted(boolean scanCompleted) {
        this.scanCompleted = scanCompleted;
    }

    public List<JunkChild> getChildrenItems() {
        return childrenItems;
    }

    public void setChildrenItems(List<JunkChild> childrenItems) {
        this.childrenItems = childrenItems;
    }

    /**
     * A new group with the same values and its own list of the same children, so adding or
     * removing children on one does not change the other.
     */
    public JunkGroup copy() {
        JunkGroup copy = new JunkGroup();
        copy.name = name;
        copy.size = size;
        copy.select = select;
        copy.canExpand = canExpand;
        copy.scanCompleted = scanCompleted;
        copy.childrenItems = childrenItems == null ? null : new ArrayList<>(childrenItems);
        return copy;
    }
}
