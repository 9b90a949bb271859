/*
 * Wraps a lazily created list of DownloadTask items with null-safe access: size, getItem and
 * getTotalSize treat a missing list as empty. Two removal methods prune the list in place, one by
 * status value 2 and one by the range-support flag; only the second notifies a listener, once per
 * removed task. getTotalSize sums downloaded bytes over a copy of the list and skips null entries.
 */
package com.melrevik.libclean.tencent.model;

import com.app.core.DownloadTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TencentContent {

    private List<DownloadTask> items;

    public int size() {
        return items == null ? 0 : items.size();
    }

    public void addItem(DownloadTask item) {
        if (item == null) {
            return;
        }

        if (items == null) {
            items = new ArrayList<>();
        }

        items.add(item);
    }

    /**
     * clear keeps the list object, so getItems afterwards returns an empty list rather than null.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public void removeType2Items() {
        if (items == null || items.isEmpty()) {
            return;
        }

        Iterator<DownloadTask> iterator = items.iterator();
        while (iterator.hasNext()) {
            DownloadTask item = iterator.next();
            if (item.getStatus() == 2) {
                iterator.remove();
            }
        }
    }

    public void removeFiltered(FilterListener listener) {
        if (items == null || items.isEmpty()) {
            return;
        }

        Iterator<DownloadTask> iterator = items.iterator();
        while (iterator.hasNext()) {
            DownloadTask item = iterator.next();
            // Tasks reporting range support are removed; removeCallback fires once for each
            // removal and carries no argument saying which task went.
            if (item.isSupportsRanges()) {
                iterator.remove();
                if (listener != null) {
                    listener.removeCallback();
                }
            }
        }
    }

    public List<DownloadTask> getItems() {
        return items;
    }

    /**
     * Out-of-range or negative indexes yield null instead of throwing, for example index 3 on a
     * list of three.
     */
    public DownloadTask getItem(int index) {
        if (items == null) {
            return null;
        }

        if (index >= items.size() || index < 0) {
            return null;
        }

        return items.get(index);
    }

    public long getTotalSize() {
        if (items != null) {
            long totalSize = 0;
            // Iterating over a copy means the sum is taken from a snapshot of the list.
            for (DownloadTask student : new ArrayList<>(items)) {
                if (student != null){
                    totalSize += student.getDownloadedBytes();
                }
            }

            return totalSize;
        }

        return 0;

    }

    /**
     * Returns the task's category type, or 0 when there is no task at that position.
     */
    public int getItemTypeAt(int position) {
        DownloadTask item = getItem(position);
        if (item == null || items.isEmpty()) {
            return 0;
        }

        return item.getCategoryType();
    }

    /**
     * The given list is stored as is, so later removals through this object also change the
     * caller's list.
     */
    public void setItems(List<DownloadTask> items) {
        this.items = items;
    }

    public interface FilterListener {
        void removeCallback();
    }
}
