/*
 * A data holder for one scanned media item, identified either by a file path or by a content Uri,
 * with selection flags for the UI.
 */
package com.app.core;

import android.net.Uri;

import com.melrevik.libclean.core.IScanData;

public class ScanItem3 implements IScanData {
    public String path;
    public String name;
    public int mediaType;
    public long fileSize;
    public boolean selected = false;
    public boolean checked = false;

    public Uri uri;

    /**
     * Leaves uri null; the other constructor leaves path null.
     */
    public ScanItem3(String path, String name, int mediaType, long fileSize) {
        this.path = path;
        this.name = name;
        this.mediaType = mediaType;
        this.fileSize = fileSize;
    }

    public  ScanItem3(Uri uri, String name, int mediaType, long fileSize) {
        this.uri = uri;
        this.name = name;
        this.mediaType = mediaType;
        this.fileSize = fileSize;
    }
    /**
     * Returns false without removing anything.
     */
    @Override
    public boolean delete() {
        return false;
    }


}
