package com.app.core;

import com.melrevik.libclean.mode.JunkGroup;

import java.util.List;

/**
 * What one clean run is to remove: the groups chosen and their total size.
 */
public class CleanSessionTask {
    public List<JunkGroup> junkGroups;
    public long totalSize;

    public CleanSessionTask(List<JunkGroup> junkGroups, long totalSize) {
        this.junkGroups = junkGroups;
        this.totalSize = totalSize;
    }
}
