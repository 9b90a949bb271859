/*
 * Collects unused-APK JunkChild items into an UnusedApkJunkGroup and reports sizes from it. put
 * accepts only APK item and APK list batches. syncDataWhenTaskCompleted with TYPE_TASK_SYNC turns
 * on counting and marks the result started, after which the size getters recount the group before
 * reading its selected size. applySortOrder removes duplicates, then filters and sorts the APKs
 * against a FileEntry list.
 */
package com.app.core;

import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.List;

public class JunkScanResult implements IScanResult<JunkChild> {
    /**
     * Static, so one lock is shared by every instance; only cancel uses it.
     */
    private static final Object LOCK = new Object();
    public boolean taskCompleted;
    private AbstractJunkCollection group;
    private boolean isStarted;

    public JunkScanResult() {
        this.isStarted = false;
        this.group = new UnusedApkJunkGroup();
    }

    private void addChildren(List<JunkChild> children) {
        // Empty or null batches are ignored, and null children inside a batch are skipped.
        if (children == null || children.size() == 0 || group == null) {
            return;
        }
        for (JunkChild child : children) {
            if (child != null) {
                group.addChild(child);
            }
        }
    }

    private long computeSize() {
        // Uses the total size of all children, while the other getters report only the selected
        // size.
        return group != null ? 0 + (group.getTotalSize()) : 0;
    }

    private void flushPending() {
        // Recounting happens only once counting has been enabled, so before the task sync the
        // group's totals are left as they are.
        if (group != null && group.isCounted()) {
            group.recount();
        }
    }

    public void applySortOrder(List<FileEntry> groupedItems) {
        if (group instanceof UnusedApkJunkGroup) {
            ((UnusedApkJunkGroup) group).removeDuplicateApks();
            ((UnusedApkJunkGroup) group).filterAndSortApks(groupedItems);
        }
    }

    public JunkGroup getGroup() {
        return group == null ? null : group.createGroup();
    }

    public void cancel() {
        // Before the task sync nothing is removed, since cancel returns early.
        if (!isStarted) {
            return;
        }
        synchronized (LOCK) {
            if (group != null) {
                group.removeSelected();
            }
        }
    }

    public long getFinishedSize() {
        // Reports 0 until the task sync has marked the result started.
        if (group == null || !isStarted) {
            return 0;
        }
        flushPending();
        return group.getSelectedSize();
    }

    public boolean isDone() {
        return group == null || group.isCounted();
    }

    public long getPendingSize() {
        if (isStarted) {
            flushPending();
        }
        // Unlike getFinishedSize, this returns the selected size even before start, just without
        // recounting.
        return group != null ? 0 + group.getSelectedSize() : 0;
    }

    public long getCachedSize() {
        if (group != null) {
            return 0 + group.getSelectedSize();
        }
        return 0;
    }

    @Override
    public void syncDataWhenTaskCompleted(int type) {
        switch (type) {
            case JunkScanTask.TYPE_TASK_SYNC:
                if (group != null) {
                    group.enableCounting();
                    isStarted = true;
                    taskCompleted = true;
                }
                break;

            // Type 10000 only marks the task completed; counting stays off and isStarted is
            // unchanged.
            case 10000:
                taskCompleted = true;
                break;
        }
    }

    @Override
    public boolean valid() {
        return false;
    }

    @Override
    public long getSize() {
        return computeSize();
    }

    @Override
    public void put(int type, List<JunkChild> subChilds) {
        switch (type) {
            // Only the two APK types add children; every other type is ignored.
            case JunkScanTask.TYPE_APK_ITEM:
            case JunkScanTask.TYPE_APK_LIST:
                addChildren(subChilds);
                break;
        }
    }

    @Override
    public void reset() {
        if (group != null) {
            group.reset();
        }
    }
}
