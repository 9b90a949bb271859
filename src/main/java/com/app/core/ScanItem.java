/*
 * Public-field record of one scan hit; delete always reports false, so removing an item through
 * this object does nothing.
 */
package com.app.core;

import android.graphics.drawable.Drawable;

import com.melrevik.libclean.core.IScanData;

public class ScanItem implements IScanData {
    public int type;
    public String appName;
    public String packageName;
    public String path;
    public Drawable icon;
    public long cacheSize;
    public String description;
    public long size;
    public long lastModified;

    @Override
    public boolean delete() {
        return false;
    }
}
