package com.melrevik.libclean.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the APK manager: mType 0 holds the files suggested for deletion, 1 the ones to keep.
 * mGroupBytes and mCheckedBytes are kept by the code that adds, removes or checks items.
 */
public class ApkGroupItem {
    public int mType;
    public boolean isChecked;
    public boolean isAnimOver;
    public long mGroupBytes;
    public long mCheckedBytes;
    private final List<ApkSubItem> items = new ArrayList<>();

    public ApkGroupItem(int type) {
        this.mType = type;
    }

    public List<ApkSubItem> getItems() {
        return items;
    }

    public void addSubItem(ApkSubItem subItem) {
        subItem.mGroupType = mType;
        items.add(subItem);
        if (subItem.mApkData != null) {
            mGroupBytes += subItem.mApkData.mAppBytes;
            if (subItem.isChecked) {
                mCheckedBytes += subItem.mApkData.mAppBytes;
            }
        }
    }

    public void removeSubItem(ApkSubItem subItem) {
        if (items.remove(subItem) && subItem.mApkData != null) {
            mGroupBytes -= subItem.mApkData.mAppBytes;
            if (subItem.isChecked) {
                mCheckedBytes -= subItem.mApkData.mAppBytes;
            }
        }
    }
}
