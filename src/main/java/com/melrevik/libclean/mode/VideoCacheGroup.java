package com.melrevik.libclean.mode;

import java.util.List;

/**
 * The video cache of one app: its folders (paths, relative to the storage root), their total
 * size and, once loaded, the videos in rows of three.
 */
public class VideoCacheGroup {
    public String name;
    public String packageName;
    public List<String> paths;
    public long totalSize;
    /** 1 when the videos can be previewed. */
    public int canPreview;
    public boolean isSelected;
    public boolean isExpanded;
    public List<VideoCacheChild> videoCacheChildList;
}
