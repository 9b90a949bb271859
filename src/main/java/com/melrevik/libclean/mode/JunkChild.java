package com.melrevik.libclean.mode;

import com.melrevik.libclean.core.IScanData;

/**
 * One entry of a junk group. select is 0 (not selected), 1 (selected) or 2 (partly selected, for
 * entries that hold children of their own).
 */
public class JunkChild implements IScanData {
    public String name;
    public long size;
    public int select;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    /**
     * Entries are removed by the cleaning code, which knows their paths; deleting the entry itself
     * removes nothing.
     */
    @Override
    public boolean delete() {
        return false;
    }
}
