package com.melrevik.libclean.mode;

/**
 * One cached video file. Sorting puts the largest file first.
 */
public class VideoCache implements Comparable<VideoCache> {
    public String path;
    public long size;
    public long lastModified;
    public boolean isSelected;

    @Override
    public int compareTo(VideoCache other) {
        return Long.compare(other.size, size);
    }
}
