/*
 * Collects junk-scan results into four categories (running memory, cache, uninstall residue,
 * unused APKs), each held in an AbstractJunkCollection that the constructor creates. Scan
 * sub-tasks push children through put, which routes them by sub-task id. syncDataWhenTaskCompleted
 * then enables counting per category, and the all-done id 10000 sets scanFinished and builds the
 * JunkGroup list. Group and size reads return null, 0 or un-recounted values until that final
 * completion arrives, so callers must wait for it. clearAndRebuild removes the selected children
 * and rebuilds the groups under a lock.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.R;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.ApkData;
import com.melrevik.libclean.mode.InstalledAppAndRAM;
import com.melrevik.libclean.mode.JunkChild;
import com.melrevik.libclean.mode.JunkChildCache;
import com.melrevik.libclean.mode.JunkGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描结果总体封装
 */

public class CleanScanResult implements IScanResult<JunkChild> {
    private AbstractJunkCollection memoryItem;  //运行内存

    private AbstractJunkCollection cacheItem;   //缓存垃圾

    private AbstractJunkCollection residualItem;//残留垃圾

    private AbstractJunkCollection apkItem;     //无用安装包

    /**
     * Public flag set true by any single category completion as well as by the final one, unlike
     * scanFinished, which only the all-done id sets; reset leaves both unchanged.
     */
    public boolean scanCompleted;
    /**
     * 任务名称
     */
    private String taskName;

    /**
     * 扫描完成时间
     */
    private long scanTime;

    /**
     * Set only by markScanComplete; it gates rebuildGroups, getJunkGroups, getGroupsCopy,
     * clearAndRebuild, getApkSize and the recount in getTotalSize.
     */
    private boolean scanFinished = false;

    /**
     * Static, so clearAndRebuild on every instance of this class serializes on this one monitor;
     * no other method here takes it.
     */
    private static final Object LOCK = new Object();

    public CleanScanResult() {
        memoryItem = new MemoryJunkItem();
        apkItem = new UnusedApkJunkGroup();
        cacheItem = new JunkCacheGroup();
        residualItem = new ResidualJunkGroup();

        junkGroups = new ArrayList<>();
    }

    @Override
    public long getSize() {
        // Sums getTotalSize of all four categories regardless of selection, unlike this class's
        // getTotalSize(), which sums only selected sizes.
        return computeTotalSize();
    }

    @Override
    public void put(int subTaskId, List<JunkChild> children) {
        // Routing ids are 700 residual, 300 cache, 500 APK and 400 memory; any other id drops the
        // batch silently. For example put(500, [a, null, b]) adds a and b to the APK collection.
        switch (subTaskId) {
            case 700:
                addToResidualItems(children);
                break;
            case 300:
                addToCacheItems(children);
                break;
            case 500:
                addToApkItems(children);
                break;
            case 400:
                addToMemoryItems(children);
                break;
            default:
                break;
        }
    }

    private long computeTotalSize() {
        long size = 0;
        if (apkItem != null) {
            size += apkItem.getTotalSize();
        }

        if (memoryItem != null) {
            size += memoryItem.getTotalSize();
        }

        if (residualItem != null) {
            size += residualItem.getTotalSize();
        }

        if (cacheItem != null) {
            size += cacheItem.getTotalSize();
        }
        return size;
    }

    /**
     * Same pattern as the other three addTo methods: a null or empty batch is ignored and null
     * children are skipped one by one, so a batch containing nulls still adds its other entries.
     */
    private void addToApkItems(List<JunkChild> children) {
        if (children == null || children.size() == 0) {
            return;
        }

        if (apkItem == null) {
            return;
        }

        for (JunkChild child : children) {
            if (child == null) {
                continue;
            }
            apkItem.addChild(child);
        }
    }

    private void addToMemoryItems(List<JunkChild> children) {
        if (children == null || children.size() == 0) {
            return;
        }

        if (memoryItem == null) {
            return;
        }

        for (JunkChild child : children) {
            if (child == null) {
                continue;
            }
            memoryItem.addChild(child);
        }
    }

    private void addToCacheItems(List<JunkChild> children) {
        if (children == null || children.size() == 0) {
            return;
        }

        if (cacheItem == null) {
            return;
        }

        for (JunkChild child : children) {
            if (child == null) {
                continue;
            }
            cacheItem.addChild(child);
        }
    }

    private void addToResidualItems(List<JunkChild> children) {
        if (children == null || children.size() == 0) {
            return;
        }

        if (residualItem == null) {
            return;
        }

        for (JunkChild child : children) {
            if (child == null) {
                continue;
            }
            residualItem.addChild(child);
        }
    }

    /**
     * Recounts only categories whose counting a completion id has enabled, so a category still
     * scanning keeps its previous sizes.
     */
    private void recalcSizes() {
        if (apkItem != null && apkItem.isCounted()) {
            apkItem.recount();
        }

        if (memoryItem != null && memoryItem.isCounted()) {
            memoryItem.recount();
        }

        if (residualItem != null && residualItem.isCounted()) {
            residualItem.recount();
        }

        if (cacheItem != null && cacheItem.isCounted()) {
            cacheItem.recount();
        }
    }

    /**
     * Filled in place by rebuildGroups; callers receive copies from getJunkGroups or
     * getGroupsCopy, never this list itself.
     */
    private List<JunkGroup> junkGroups;

    private void rebuildGroups() {
        // Before the final completion no groups are built, so per-category completions alone never
        // fill the list.
        if (!scanFinished) return;

        // Clearing first keeps repeated rebuilds, such as those from clearAndRebuild, from
        // appending duplicate groups.
        junkGroups.clear();

        // Groups are appended in the fixed order memory, cache, residual, APK, and a category
        // appears only when it is counted and non-empty.
        if (memoryItem != null && memoryItem.isCounted() && !memoryItem.isEmpty()) {
            JunkGroup group = memoryItem.createGroup();
            if (group != null) {
                junkGroups.add(group);
            }
        }

        if (cacheItem != null && cacheItem.isCounted() && !cacheItem.isEmpty()) {
            JunkGroup group = cacheItem.createGroup();
            if (group != null) {
                junkGroups.add(group);
            }
        }

        if (residualItem != null && residualItem.isCounted() && !residualItem.isEmpty()) {
            JunkGroup group = residualItem.createGroup();
            if (group != null) {
                junkGroups.add(group);
            }
        }

        if (apkItem != null && apkItem.isCounted() && !apkItem.isEmpty()) {
            JunkGroup group = apkItem.createGroup();
            if (group != null) {
                junkGroups.add(group);
            }
        }
    }

    public void onApkDataLoaded(ApkData data) {

    }

    @Override
    public void reset() {
        // Empties all four collections and the group list but leaves scanFinished, scanCompleted,
        // scanTime and taskName as they were, so after a finished scan getJunkGroups returns an
        // empty list rather than null.
        if (cacheItem != null) {
            cacheItem.reset();
        }

        if (memoryItem != null) {
            memoryItem.reset();
        }

        if (apkItem != null) {
            apkItem.reset();
        }

        if (residualItem != null) {
            residualItem.reset();
        }

        if (junkGroups != null) {
            junkGroups.clear();
        }
    }

    @Override
    public void syncDataWhenTaskCompleted(int taskId) {
        // Completion ids differ from put's routing ids: 401 memory, 301 cache, 601 APK, 701
        // residual, and 10000 enables counting for all four before finishing.
        switch (taskId) {
            case 401:
                if (memoryItem != null) {
                    memoryItem.enableCounting();
                    scanCompleted = true;
                }
                break;
            case 301:
                if (cacheItem != null) {
                    cacheItem.enableCounting();
                    scanCompleted = true;
                }
                break;
            case 601:
                if (apkItem != null) {

                    apkItem.enableCounting();
                    scanCompleted = true;

                }
                break;
            case 10000:
                // 全部任务完成
                if (cacheItem != null) {
                    cacheItem.enableCounting();
                }

                if (memoryItem != null) {
                    memoryItem.enableCounting();
                }

                if (apkItem != null) {
                    apkItem.enableCounting();
                }

                if (residualItem != null) {
                    residualItem.enableCounting();
                }

                // Counting must be enabled on all four before this call, because rebuildGroups
                // skips any category that is not counted.
                markScanComplete();

                // scanTime is recorded only for the all-done id; per-category completions leave it
                // unchanged (0 on a new instance).
                scanTime = System.currentTimeMillis();
                scanCompleted = true;
                break;
            case 701:
                if (residualItem != null) {
                    residualItem.enableCounting();
                    scanCompleted = true;
                }
                break;
            default:
                break;
        }
    }

    private void markScanComplete() {
        scanFinished = true;
        rebuildGroups();
    }

    @Override
    public boolean valid() {
        // junkGroups is assigned in the constructor and never reassigned, so this returns true for
        // every instance.
        return junkGroups != null;
    }

    public List<JunkGroup> getJunkGroups() {
        // Returns null before the final completion. After it, returns a new ArrayList holding the
        // same JunkGroup objects, so changing the list leaves the internal one intact while
        // changing a group does not.
        if (!scanFinished) {
            return null;
        }

        return new ArrayList<>(junkGroups);
    }


    public void applyApkFilter(List<FileEntry> filter) {
        // apkItem is created as an UnusedApkJunkGroup, so this branch runs; duplicates are removed
        // before the remaining APKs are passed with the given entries to filterAndSortApks.
        if (apkItem instanceof UnusedApkJunkGroup) {
            ((UnusedApkJunkGroup) apkItem).removeDuplicateApks();
            ((UnusedApkJunkGroup) apkItem).filterAndSortApks(filter);
        }
    }


    public ArrayList<JunkChild> getSelectedChildren() {
        List<JunkGroup> groups = getJunkGroups();
        ArrayList<JunkChild> result = new ArrayList<>();
        if (groups == null) {
            return result;
        }
        // The memory group is recognized only by comparing its name with the header_ram string
        // resource, so the two texts must stay identical for the match to work.
        String strRam = AppHolder.getContext().getString(R.string.header_ram);
        for (JunkGroup group : groups) {
            if (group == null) continue;
            // A matching memory group is replaced by one synthetic InstalledAppAndRAM carrying the
            // selected memory size; if that size is 0, control falls through and the group's own
            // children are scanned instead.
            if (strRam.equals(group.getName())) {
                InstalledAppAndRAM child = new InstalledAppAndRAM();
                child.name = group.getName();
                child.size = getMemorySize();
                if (child.size > 0) {
                    result.add(child);
                    continue;
                }
            }

            List<JunkChild> children = group.getChildrenItems();

            if (children == null) continue;
            for (JunkChild child : children) {
                if (child == null) continue;
                // For a JunkChildCache, a selected parent is added on its own; otherwise the
                // parent is added once if any nested child is selected. For example, nested
                // selects [0, 1, 1] add the parent one time, and [0, 0] add nothing.
                if (child instanceof JunkChildCache) {
                    JunkChildCache cacheChild = (JunkChildCache) child;
                    if (cacheChild.getSelect() == 1) {
                        result.add(cacheChild);
                        continue;
                    }

                    List<JunkChild> cacheChildren = cacheChild.childCacheOfChild;

                    if (cacheChildren == null) continue;
                    for (JunkChild cacheChildChild : cacheChildren) {
                        if (cacheChildChild.getSelect() == 1) {
                            result.add(cacheChild);
                            break;
                        }
                    }
                    continue;
                }

                // Any other child is added only when getSelect() returns exactly 1.
                if (child.getSelect() == 1) {
                    result.add(child);
                }
            }
        }
        return result;
    }


    public void clearAndRebuild() {
        // Does nothing before the final completion. Selected children are removed from all four
        // categories first, so the isEmpty checks in rebuildGroups see the collections after
        // removal.
        if (!scanFinished) return;
        synchronized (LOCK) {
            if (apkItem != null) {
                apkItem.removeSelected();
            }

            if (memoryItem != null) {
                memoryItem.removeSelected();
            }

            if (residualItem != null) {
                residualItem.removeSelected();
            }

            if (cacheItem != null) {
                cacheItem.removeSelected();
            }

            rebuildGroups();
        }
    }


    public long getApkSize() {
        // Returns 0 before the final completion; otherwise it recounts the counted categories
        // first so the selected APK size is current, whereas getApkSizeCached skips both the check
        // and the recount.
        if (apkItem == null || !scanFinished) return 0;
        recalcSizes();
        return apkItem.getSelectedSize();
    }


    public JunkGroup findGroupByName(String string) {
        // Null or empty names return null. Only three literal names are matched, to the memory,
        // cache and residual collections; the APK category and any other string return null. The
        // group comes from createGroup rather than from junkGroups, whatever the scan or counting
        // state.
        if (TextUtils.isEmpty(string)) return null;
        JunkGroup group = null;
        if (string.equals("运行缓存")) {
            if (memoryItem != null) {
                group = memoryItem.createGroup();
            }
        } else if (string.equals("缓存垃圾")) {
            if (cacheItem != null) {
                group = cacheItem.createGroup();
            }
        } else if (string.equals("卸载残留")) {
            if (residualItem != null) {
                group = residualItem.createGroup();
            }
        }
        return group;

    }

    public long getApkSizeCached() {
        if (apkItem != null) {
            return apkItem.getSelectedSize();
        }
        return 0;
    }

    public long getScanTime() {
        return scanTime;
    }

    public long getMemorySize() {
        if (memoryItem == null) {
            return 0;
        }
        // Does not call recalcSizes, so this is the memory selection size as last counted.
        return memoryItem.getSelectedSize();
    }

    public List<JunkGroup> getGroupsCopy() {
        // Returns null before the final completion; otherwise a new list of group.copy() results
        // that skips null entries, unlike getJunkGroups, which shares the group objects.
        if (!scanFinished) return null;

        List<JunkGroup> copy = new ArrayList<>();

        if (junkGroups != null) {
            for (JunkGroup group : junkGroups) {
                if (group != null) {
                    copy.add(group.copy());
                }
            }
        }

        return copy;
    }

    public String getTaskName() {
        return taskName;
    }

    public long getTotalSize() {
        // Recounts only after the final completion, then sums the selected sizes of all four
        // categories; before that it sums whatever selected sizes the collections already hold.
        if (scanFinished) {
            recalcSizes();
        }
        long size = 0;
        if (apkItem != null) {
            size += apkItem.getSelectedSize();
        }
        if (memoryItem != null) {
            size += memoryItem.getSelectedSize();
        }
        if (residualItem != null) {
            size += residualItem.getSelectedSize();
        }

        if (cacheItem != null) {
            size += cacheItem.getSelectedSize();
        }
        return size;
    }

    public void setMemoryReserve(long size) {
        // Acts only when memoryItem is a MemoryJunkItem; otherwise the size is ignored.
        if (memoryItem instanceof MemoryJunkItem) {
            memoryItem.addSize(size);
        }
    }

    public boolean isCategoryAvailable(int subType) {
        boolean result;
        // Sub-types map as 4 memory, 2 cache, 3 APK and 6 residual. A category is available when
        // its collection is absent or counted, and any other sub-type is reported available.
        switch (subType) {
            case 4:
                result = memoryItem == null || memoryItem.isCounted();
                break;
            case 2:
                result = cacheItem == null || cacheItem.isCounted();
                break;
            case 3:
                result = apkItem == null || apkItem.isCounted();
                break;
            case 6:
                result = residualItem == null || residualItem.isCounted();
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    public void setTaskName(String mTaskName) {
        this.taskName = mTaskName;
    }
}
