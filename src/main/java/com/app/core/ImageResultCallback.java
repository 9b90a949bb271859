package com.app.core;

import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Result of the image scan: the images grouped by date (see ImageItem.groupKey) and their size.
 */
public class ImageResultCallback implements IScanResult<ImageItem> {

    private final Map<Integer, List<ImageItem>> groups = new HashMap<>();
    private long size;

    static int groupKeyOf(long time) {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return calendar.get(Calendar.MONTH) + 1;
        }
        return calendar.get(Calendar.YEAR);
    }

    @Override
    public synchronized void put(int type, List<ImageItem> data) {
        if (data == null) {
            return;
        }
        for (ImageItem item : data) {
            if (item == null) {
                continue;
            }
            int key = groupKeyOf(item.modifiedTime);
            item.groupKey = key;
            item.groupId = key;
            List<ImageItem> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(item);
            size += item.size;
        }
    }

    /**
     * A copy of the groups; the lists are copies too.
     */
    public synchronized Map<Integer, List<ImageItem>> getGroupedImages() {
        Map<Integer, List<ImageItem>> copy = new HashMap<>();
        for (Map.Entry<Integer, List<ImageItem>> entry : groups.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    public Map<Integer, List<ImageItem>> getGroupMap() {
        return getGroupedImages();
    }

    /**
     * Drops the images whose paths are given, per group key, after they were deleted.
     */
    public synchronized void updateGroups(Map<Integer, List<String>> removedPaths) {
        if (removedPaths == null) {
            return;
        }
        for (Map.Entry<Integer, List<String>> entry : removedPaths.entrySet()) {
            List<ImageItem> list = groups.get(entry.getKey());
            if (list == null || entry.getValue() == null) {
                continue;
            }
            for (Iterator<ImageItem> iterator = list.iterator(); iterator.hasNext(); ) {
                ImageItem item = iterator.next();
                if (entry.getValue().contains(item.path)) {
                    iterator.remove();
                    size -= item.size;
                }
            }
            if (list.isEmpty()) {
                groups.remove(entry.getKey());
            }
        }
    }

    @Override
    public synchronized long getSize() {
        return size;
    }

    @Override
    public synchronized boolean valid() {
        return !groups.isEmpty();
    }

    @Override
    public synchronized void reset() {
        groups.clear();
        size = 0;
    }

    @Override
    public void syncDataWhenTaskCompleted(int type) {
    }
}
