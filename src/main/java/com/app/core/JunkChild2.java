package com.app.core;

import com.melrevik.libclean.core.IScanData;

/**
 * One fixed entry of the patch clean list. The entry objects stay; each scan result is copied
 * into them with updateFrom.
 */
public class JunkChild2 implements IScanData {
    public String name;
    public String title;
    public String desc;
    public String label;
    public int iconRes;
    public long size;
    public int value;
    public boolean selected = true;
    public boolean scanned;
    public boolean finished;

    /**
     * Takes over what the scan found (size and count); title, description and icon stay.
     */
    public void updateFrom(JunkChild2 other) {
        if (other == null) {
            return;
        }
        size = other.size;
        value = other.value;
        scanned = true;
    }

    @Override
    public boolean delete() {
        return false;
    }
}
