package com.app.core;

/**
 * An image found by the image scan. groupKey (and groupId) is the date group it falls in: the month
 * for images of this year, the year for older ones.
 */
public class ImageItem extends FileEntry {
    public int groupKey;
    public int groupId;

    public ImageItem(String path, long lastModified, long length) {
        this.name = path;
        this.path = path;
        this.modifiedTime = lastModified;
        this.size = length;
    }
}
