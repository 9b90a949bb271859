/*
 * Collects scanned items and splits them by media type. put appends each non-null item to allItems
 * and adds its fileSize to totalSize; categorize then sorts allItems into the pictures, audios and
 * videos lists by mediaType 1, 2 and 3 and orders each list from largest to smallest file. reset
 * empties everything so the next scan starts from zero.
 */
package com.app.core;

import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 扫描结果 虽然声明了基类 但是更趋向于自己扩展的 意义
 */
public class ScanResult2 implements IScanResult<ScanItem3> {
    /**
     * Each category list stays null until categorize meets an item of that type, and reset sets it
     * back to null.
     */
    public ArrayList<ScanItem3> pictures;
    public ArrayList<ScanItem3> audios;
    public ArrayList<ScanItem3> videos;

    public ArrayList<ScanItem3> allItems = new ArrayList<>();

    /**
     * Sum of fileSize over every item passed to put since the last reset; for example, items of
     * 100 and 200 give 300.
     */
    public long totalSize;

    /**
     * A larger fileSize comes first, so 200 sorts before 100; a null on either side compares as
     * equal.
     */
    private static int compareBySize(ScanItem3 t, ScanItem3 t1) {
        if (t == null || t1 == null) {
            return 0;
        }
        if (t.fileSize == t1.fileSize) {
            return 0;
        }
        return t.fileSize > t1.fileSize ? -1 : 1;
    }

    private void sortList(ArrayList<ScanItem3> scanItems) {
        if (scanItems == null || scanItems.size() == 0) {
            return;
        }
        // Collections.sort is stable, so items of equal size keep the order in which put received
        // them.
        Collections.sort(scanItems, (t, t1) -> compareBySize(t, t1));
    }

    public ArrayList<ScanItem3> getAudios() {
        return audios;
    }

    public ArrayList<ScanItem3> getPictures() {
        return pictures;
    }

    public ArrayList<ScanItem3> getVideos() {
        return videos;
    }

    /**
     * 将所有的items给各自的类别
     */
    public void categorize() {
        // Items whose mediaType is not 1, 2 or 3 join no category; a second call without reset adds
        // the same items again.
        for (ScanItem3 item : allItems) {
            if (item.mediaType == 1) {
                if (pictures == null) {
                    pictures = new ArrayList<>();
                }
                pictures.add(item);
            } else if (item.mediaType == 2) {
                if (audios == null) {
                    audios = new ArrayList<>();
                }
                audios.add(item);
            } else if (item.mediaType == 3) {
                if (videos == null) {
                    videos = new ArrayList<>();
                }
                videos.add(item);
            }
        }
        // sortList returns at once for a category that is still null, so types that never appeared
        // stay null.
        sortList(pictures);
        sortList(audios);
        sortList(videos);
    }

    @Override
    public long getSize() {
        return totalSize;
    }

    @Override
    public void put(int hash, List<ScanItem3> items) {
        // A null list adds nothing, and null entries are skipped, so neither counts towards
        // totalSize.
        if (items != null) {
            for (ScanItem3 item : items) {
                if (item == null) {
                    continue;
                }
                totalSize += item.fileSize;
                allItems.add(item);
            }
        }
    }

    @Override
    public void reset() {
        if (pictures != null) {
            pictures.clear();
            pictures = null;
        }
        if (videos != null) {
            videos.clear();
            videos = null;
        }
        if (audios != null) {
            audios.clear();
            audios = null;
        }
        if (allItems != null) {
            // allItems is emptied in place rather than replaced, so callers holding the same list
            // see it empty.
            allItems.clear();
        }
        totalSize = 0;
    }

    @Override
    public boolean valid() {
        return false;
    }

    @Override
    public void syncDataWhenTaskCompleted(int index) {

    }
}
