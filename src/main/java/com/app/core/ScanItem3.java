package com.app.core;

import android.net.Uri;

import com.melrevik.libclean.core.IScanData;

public class ScanItem3 implements IScanData {
    public String path;
    public String name;
    public int size;
    public long lastModified;
    public boolean selected = false;
    public boolean locked = false;

    public Uri uri;

    /**
     * Path-based item; uri stays null.
     */
    public ScanItem3(String path, String name, int size, long lastModified) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
    }

    /**
     * Uri-based item; path stays null, so callers must check which is set.
     */
    public  ScanItem3(Uri path, String name, int size, long lastModified) {
        this.uri = path;
        this.name = name;
        this.size = size;
        this.lastModified = lastModified;
    }
    /**
     * Always reports failure and removes nothing.
     */
    @Override
    public boolean delete() {
        return false;
    }


}
