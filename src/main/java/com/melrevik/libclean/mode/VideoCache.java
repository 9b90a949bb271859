package com.melrevik.libclean.mode;

/**
 * One cached video file.
 */
public class VideoCache {
    public String path;
    public long size;
    public long lastModified;
    public boolean isSelected;
}
