/*
 * Collects the results of a junk-picture scan into FileEntry lists and a CategoryGroup, then sorts
 * the sized entries into age groups. put routes each batch by mode: 200 goes to the timed list,
 * while 300 and 400 go to the sized list, which also adds to a running totalSize. finishScan sorts
 * the sized entries into age buckets inside picGroup, raising its byte counters, and then marks
 * the result completed. From then on, getSize reports picGroup's downloaded bytes instead of
 * totalSize. buildGroup wraps picGroup into a single-child JunkGroup, and reset clears the lists,
 * counters and flags so the object can be reused.
 */
package com.app.core;

import android.content.Context;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildPic;
import com.melrevik.libclean.mode.JunkGroup;
import com.melrevik.libclean.tencent.model.ListDataMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JunkPicResult implements IScanResult<FileEntry> {
    /**
     * Filled only by addItems; these items are kept apart from the FileEntry lists and never count
     * toward the size.
     */
    protected final ArrayList<LocalFileItem> items = new ArrayList();
    /**
     * Set by syncDataWhenTaskCompleted and cleared by reset.
     */
    public boolean synced;
    /**
     * Chooses which source getSize reads: totalSize while false, picGroup's downloaded bytes once
     * true.
     */
    private boolean completed = false;
    private CategoryGroup picGroup = null;
    private List<FileEntry> sizedItems;
    private List<FileEntry> timedItems;
    /**
     * Running sum of the sized entries' sizes; reset sets it back to zero.
     */
    private long totalSize;

    public JunkPicResult() {
        // GlobalConfig must already hold a context before construction, because the group title is
        // read from its string resources.
        Context appCtx = GlobalConfig.getContext();
        String title = appCtx.getString(R.string.pic_garbage);
        picGroup = new CategoryGroup(title, R.drawable.wechat_pic_garbage);
        picGroup.picCount = 0;
        sizedItems = new ArrayList<>();
        timedItems = new ArrayList<>();
    }

    /**
     * Null entries are skipped. totalSize is the running sum of each item's size field.
     */
    private void addSized(List<FileEntry> items) {
        // Null or empty input adds nothing, and entries are not de-duplicated, so putting the same
        // batch twice doubles totalSize.
        if (items != null && items.size() != 0 && sizedItems != null) {
            for (FileEntry item : items) {
                if (item == null) continue;
                sizedItems.add(item);
                totalSize += item.size;
            }
        }
    }

    // 按距今时间分为 6个月前 / 3个月前 / 1个月前 / 1个月内 四组
    private void bucketByAge(List<FileEntry> items, DownloadTask task) {
        if (items == null || items.size() == 0) return;
        // Works on a copy, so sorting does not reorder sizedItems.
        ArrayList<FileEntry> copy = new ArrayList<FileEntry>(items);
        // Only a CategoryDetailData task is bucketed; for any other type, neither the buckets nor
        // the byte counters change.
        if (task instanceof CategoryDetailData) {
            // Sorted newest first, so each bucket receives its items in that order.
            sortByTime(copy);
            for (FileEntry item : copy) {
                long age = System.currentTimeMillis() - item.modifiedTime;
                // The thresholds are 180, 90 and 30 days of 86400000 ms each, and each test is
                // strictly greater than. For example, an item 100 days old (8640000000 ms) goes to
                // the 3-month bucket, and one exactly 30 days old goes to the within-a-month
                // bucket.
                if (age > 15552000000L) {
                    CategoryDetailData detailData = (CategoryDetailData) task;
                    String label = "6个月前";
                    // The label doubles as the mode id; the first item of an age group creates an
                    // unselected mode, and later items are appended to it.
                    ListDataMode found = detailData.findModeById(label);
                    if (found == null) {
                        ListDataMode newMode = new ListDataMode();
                        newMode.setTitle(label);
                        newMode.setSelected(false);
                        newMode.addItem(item);
                        detailData.addMode(newMode);
                    } else {
                        found.addItem(item);
                    }
                } else if (age > 7776000000L) {
                    CategoryDetailData detailData = (CategoryDetailData) task;
                    String label = "3个月前";
                    ListDataMode found = detailData.findModeById(label);
                    if (found == null) {
                        ListDataMode newMode = new ListDataMode();
                        newMode.setTitle(label);
                        newMode.setSelected(false);
                        newMode.addItem(item);
                        detailData.addMode(newMode);
                    } else {
                        found.addItem(item);
                    }
                } else if (age > 2592000000L) {
                    CategoryDetailData detailData = (CategoryDetailData) task;
                    String label = "1个月前";
                    ListDataMode found = detailData.findModeById(label);
                    if (found == null) {
                        ListDataMode newMode = new ListDataMode();
                        newMode.setTitle(label);
                        newMode.setSelected(false);
                        newMode.addItem(item);
                        detailData.addMode(newMode);
                    } else {
                        found.addItem(item);
                    }
                } else {
                    CategoryDetailData detailData = (CategoryDetailData) task;
                    String label = "1个月内";
                    ListDataMode found = detailData.findModeById(label);
                    if (found == null) {
                        ListDataMode newMode = new ListDataMode();
                        newMode.setTitle(label);
                        newMode.setSelected(false);
                        newMode.addItem(item);
                        detailData.addMode(newMode);
                    } else {
                        found.addItem(item);
                    }
                }
                // Total and downloaded bytes are both set to the same running sum of size.
                long newTotal = task.getTotalBytes() + item.size;
                task.setDownloadedBytes(newTotal);
                task.setTotalBytes(newTotal);
            }
        }
    }

    private long computeSize() {
        // Once completed, the size comes from picGroup's counters as filled by bucketByAge; before
        // that it is the running totalSize.
        if (completed) {
            return picGroup.getDownloadedBytes();
        }
        return totalSize;
    }

    /**
     * Newer modifiedTime first. A null sorts after any non-null, and two nulls compare equal.
     */
    private static int compareByTime(FileEntry a, FileEntry b) {
        // For example, a modified at 200 and b at 100 gives -1, so a sorts first.
        if (a != null && (b == null || a.modifiedTime > b.modifiedTime)) return -1;
        if (b != null && (a == null || a.modifiedTime < b.modifiedTime)) return 1;
        return 0;
    }

    protected void sortByTime(List<FileEntry> items) {
        if (items == null || items.size() == 0) return;
        Collections.sort(items, (a, b) -> compareByTime(a, b));
    }

    public JunkGroup buildGroup() {
        JunkGroup group;
        // No group is built when picGroup reports zero total bytes.
        if (picGroup == null || picGroup.getTotalBytes() == 0L) {
            group = null;
        } else {
            group = new JunkGroup();

            group.setName("垃圾图片");
            group.setSize(picGroup.getTotalBytes());
            JunkChildPic child = new JunkChildPic();
            child.mPicFile = picGroup;
            child.setSelect(0);
            child.name = "垃圾图片";
            child.size = picGroup.getTotalBytes();
            child.mDeepCleanPos = 6;
            ArrayList<JunkChild> children = new ArrayList<>();
            children.add(child);
            group.setChildrenItems(children);
            group.setSelect(0);
            group.setCanExpand(true);
        }

        return group;
    }

    public ArrayList<LocalFileItem> getItems() {
        return items;
    }

    @Override
    public boolean valid() {
        // Always reports the result as not valid.
        return false;
    }

    public List<FileEntry> getTimedItems() {
        return timedItems;
    }

    public DownloadTask getPicGroup() {
        return picGroup;
    }

    public void addItems(ArrayList<LocalFileItem> items) {
        // Null or empty input adds nothing, and null elements are skipped.
        if (items == null || items.size() == 0) return;
        for (LocalFileItem item : items) {
            if (item == null) continue;
            this.items.add(item);
        }
    }

    @Override
    public long getSize() {
        return computeSize();
    }

    public void finishScan() {
        // Bucketing runs before the flag is set, so getSize switches to picGroup's counters only
        // after they are filled.
        bucketByAge(sizedItems, picGroup);
        completed = true;
    }

    private void addTimed(List<FileEntry> items) {
        if (items != null && items.size() != 0 && timedItems != null) {
            for (FileEntry item : items) {
                if (item == null) continue;
                timedItems.add(item);
            }
        }
    }

    @Override
    public void put(int mode, List<FileEntry> items) {
        // Modes 300 and 400 are treated the same; any mode other than 200, 300 or 400 drops the
        // batch.
        switch (mode) {
            case 200:
                addTimed(items);
                break;
            case 300:
                addSized(items);
                break;
            case 400:
                addSized(items);
                break;
            default:
                break;
        }
    }

    @Override
    public void reset() {

        if (picGroup != null) {
            picGroup.reset();
        }
        if (sizedItems != null) {
            sizedItems.clear();
        }
        if (timedItems != null) {
            timedItems.clear();
        }
        if (items != null) {
            items.clear();
        }
        synced = false;
        completed = false;
        // After reset, getSize reports 0 until new sized entries arrive.
        totalSize = 0L;
    }

    @Override
    public void syncDataWhenTaskCompleted(int taskState) {
        // State 501 only marks the result synced. State 10000 also marks it completed, which
        // switches getSize to picGroup's bytes without running bucketByAge.
        switch (taskState) {
            case 501:
                synced = true;
                break;
            case 10000:
                synced = true;
                completed = true;
                break;
            default:
                break;
        }

    }
}
