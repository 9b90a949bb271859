/*
 * Holds a titled list of FileEntry items with a running byte total and a selection flag. addItem
 * and removeSelectedItems keep the total in step with the items they add or drop, while setItems
 * and setTotalSize replace either side without adjusting the other. clone copies the list and
 * clones each entry, so removals on the copy leave the original's list untouched.
 */
package com.melrevik.libclean.tencent.model;

import com.app.core.FileEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListDataMode implements Cloneable {

    /**
     * 文件列表
     */
    private List<FileEntry> items;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ListDataMode() {
    }

    //文件总大小
    private long totalSize;
    //列表头标题
    private String title;
    //是否选中
    private boolean selected;

    /**
     * Null items are ignored; the list is created on the first add, so items stays null until
     * then.
     */
    public void addItem(FileEntry item) {
        if (item == null) {
            return;
        }

        if (items == null) {
            items = new ArrayList<>();
        }

        this.items.add(item);
        // The total grows by each item's size field. removeSelectedItems subtracts the
        // same field, keeping the two in step.
        this.totalSize += item.size;
    }

    public List<FileEntry> getItems() {
        return items;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public void setItems(List<FileEntry> items) {
        this.items = items;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Drops every item whose deleted flag is set, subtracting its size from the total and
     * reporting the same size to the listener once per removed item.
     */
    public void removeSelectedItems(SyncListener listener) {
        if (items == null || items.isEmpty()) {
            return;
        }

        Iterator<FileEntry> iterator = items.iterator();
        while (iterator.hasNext()) {
            FileEntry item = iterator.next();
            if (item.deleted) {
                totalSize -= item.size;
                if (listener != null) {
                    listener.removeSize(item.size);
                }

                iterator.remove();
            }
        }

        // The total is clamped because it may have been set independently: after
        // setTotalSize(100), removing items of 80 and 50 gives 100 - 130 = -30, stored as 0.
        if (totalSize < 0) {
            totalSize = 0;
        }
    }

    @Override
    public Object clone() {
        try {
            ListDataMode newMode = (ListDataMode) super.clone();
            if (items != null) {
                // The list must be an ArrayList here because it is cast before copying; a list of
                // another type given through setItems fails the cast.
                ArrayList<FileEntry> arr = (ArrayList<FileEntry>) items;
                ArrayList<FileEntry> itemsCopy = (ArrayList<FileEntry>)arr.clone();
                for (int i = 0; i < arr.size(); i++) {
                    itemsCopy.set(i, (FileEntry) arr.get(i).clone());
                }

                newMode.items = itemsCopy;
            }

            return newMode;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }

    public interface SyncListener{
        /**
         * @param delta 被移除项的大小
         */
        void removeSize(long delta);
    }
}
