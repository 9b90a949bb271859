/*
 * Holds the results of one scan: put() only queues items, and then either classifyPendingItems or
 * selectPendingItems drains the queue into lists with running size totals. Classification sends
 * sourceType 1 to five category lists chosen by fileType, sourceType 2 to the cache list and
 * sourceType 3 to the residue list; selection keeps only sourceType 4. Each of the two clears the
 * whole queue, so items it drains are lost to the other. Removal methods act only once the
 * matching flag is set, subtract the removed sizes and clamp totals at zero; reset empties
 * everything and clears both flags.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描后，按类别，分好类的JunkScanResult
 */
public class JunkScanResult4 implements IScanResult<ScanFileInfo> {
    // 通过 put() 加入、尚未分类的扫描结果
    private ArrayList<ScanFileInfo> pendingItems;

    /**
     * The five category lists for sourceType 1 items, one per fileType 1 to 5; each stays null
     * until addToCategory adds its first item.
     */
    private ArrayList<ScanFileInfo> cameraItems;
    private ArrayList<ScanFileInfo> screenshotItems;
    private ArrayList<ScanFileInfo> qqImageItems;
    private ArrayList<ScanFileInfo> wechatItems;
    private ArrayList<ScanFileInfo> otherItems;

    /**
     * Items with sourceType 2; cacheSize sums their sizes.
     */
    private ArrayList<ScanFileInfo> cacheItems;

    /**
     * Items with sourceType 3; residueSize sums their sizes.
     */
    private ArrayList<ScanFileInfo> residueItems;

    /**
     * Items with sourceType 4, filled only by selectPendingItems; selectedSize sums their sizes.
     */
    private ArrayList<ScanFileInfo> selectedItems;

    /**
     * Sum of the sizes of every classified sourceType 1 item, lowered as items leave the category
     * lists.
     */
    private long totalSize;
    private long cacheSize;
    private long residueSize;
    private long selectedSize;

    /**
     * Set by classifyPendingItems; until then the category, cache and residue removal methods do
     * nothing.
     */
    private boolean loaded;
    /**
     * Set by selectPendingItems; until then removeSelectedItem does nothing.
     */
    private boolean selectionReady;

    public JunkScanResult4() {
        this.pendingItems = new ArrayList<>();
        this.loaded = false;
        this.selectionReady = false;
    }

    /**
     * An item whose fileType is outside 1 to 5 is stored in no list, even though
     * classifyPendingItems has already added its size to totalSize.
     */
    private void addToCategory(ScanFileInfo item) {
        if (item == null) {
            return;
        }

        switch (item.fileType) {
            case 1: {
                if (cameraItems == null) {
                    cameraItems = new ArrayList<>();
                }

                cameraItems.add(item);
                break;
            }
            case 2: {
                if (screenshotItems == null) {
                    screenshotItems = new ArrayList<>();
                }

                screenshotItems.add(item);
                break;
            }
            case 3: {
                if (qqImageItems == null) {
                    qqImageItems = new ArrayList<>();
                }

                qqImageItems.add(item);
                break;
            }
            case 4: {
                if (wechatItems == null) {
                    wechatItems = new ArrayList<>();
                }

                wechatItems.add(item);
                break;
            }
            case 5: {
                if (otherItems == null) {
                    otherItems = new ArrayList<>();
                }

                otherItems.add(item);
                break;
            }

            default:
                break;
        }
    }

    public ArrayList<ScanFileInfo> getResidueItems() {
        // Returns a copy of the stored list, or null when no residue item has been classified
        // since the last reset.
        return residueItems == null ? null : new ArrayList<>(residueItems);
    }

    public void removeSelectedItem(ScanFileInfo item) {
        // List.remove matches by equals and takes only the first match; the size is subtracted
        // only when something was removed, and a negative result is set to zero.
        if (item != null && selectionReady && selectedItems != null && selectedItems.remove(item)) {
            selectedSize -= item.size;

            if (selectedSize < 0) {
                selectedSize = 0l;
            }
        }
    }

    /**
     * Follows the same rule as removeSelectedItem, but for the residue list and gated by loaded.
     */
    public void removeResidueItem(ScanFileInfo item) {
        if (item != null && loaded && residueItems != null && residueItems.remove(item)) {
            residueSize -= item.size;

            if (residueSize < 0) {
                residueSize = 0l;
            }
        }
    }

    /**
     * Tries all five category lists, so an item held in several lists loses one copy from each,
     * and its size is subtracted once per copy removed.
     */
    public void removeFromCategories(ScanFileInfo info) {
        if (!loaded || info == null) {
            return;
        }

        if (cameraItems != null && cameraItems.remove(info)) {
            totalSize -= info.size;
        }

        if (screenshotItems != null && screenshotItems.remove(info)) {
            totalSize -= info.size;
        }

        if (qqImageItems != null && qqImageItems.remove(info)) {
            totalSize -= info.size;
        }

        if (wechatItems != null && wechatItems.remove(info)) {
            totalSize -= info.size;
        }

        if (otherItems != null && otherItems.remove(info)) {
            totalSize -= info.size;
        }

        if (totalSize < 0) {
            totalSize = 0l;
        }
    }

    /**
     * The name must equal one of the five titles that getCategoryNames returns. The method
     * subtracts the sizes of that list's non-null items and then empties the list; any other name
     * does nothing. Example: a list holding items of 100 and 40 lowers totalSize by 140.
     */
    public void clearCategory(String name) {
        if (TextUtils.isEmpty(name) || !loaded) {
            return;
        }

        switch (name) {
            case "相机": {
                if (cameraItems != null) {
                    for (ScanFileInfo info : cameraItems) {
                        if (info != null) {
                            totalSize -= info.size;
                        }
                    }

                    cameraItems.clear();
                }
                break;
            }

            case "屏幕截图": {
                if (screenshotItems != null) {
                    for (ScanFileInfo info : screenshotItems) {
                        if (info != null) {
                            totalSize -= info.size;
                        }
                    }

                    screenshotItems.clear();
                }
                break;
            }

            case "QQ接收图片": {
                if (qqImageItems != null) {
                    for (ScanFileInfo info : qqImageItems) {
                        if (info != null) {
                            totalSize -= info.size;
                        }
                    }

                    qqImageItems.clear();
                }
                break;
            }

            case "微信": {
                if (wechatItems != null) {
                    for (ScanFileInfo info : wechatItems) {
                        if (info != null) {
                            totalSize -= info.size;
                        }
                    }

                    wechatItems.clear();
                }
                break;
            }

            case "其他": {
                if (otherItems != null) {
                    for (ScanFileInfo info : otherItems) {
                        if (info != null) {
                            totalSize -= info.size;
                        }
                    }

                    otherItems.clear();
                }
                break;
            }

            default:
                break;
        }

        if (totalSize < 0) {
            totalSize = 0l;
        }
    }

    /**
     * Follows the same rule as removeResidueItem, but for the cache list.
     */
    public void removeCacheItem(ScanFileInfo item) {
        if (item != null && loaded && cacheItems != null && cacheItems.remove(item)) {
            cacheSize -= item.size;
            if (cacheSize < 0) {
                cacheSize = 0l;
            }
        }
    }

    /**
     * Removes the given items only from the list named by categoryTitle, using the same titles as
     * clearCategory; items not found there leave totalSize unchanged.
     */
    public void removeCategoryItems(String categoryTitle, List<ScanFileInfo> items) {
        if (TextUtils.isEmpty(categoryTitle) || !loaded || items == null || items.size() == 0) {
            return;
        }

        switch (categoryTitle) {
            //同一类文件
            case "相机": {
                if (cameraItems != null) {
                    for (ScanFileInfo removeItem : items) {
                        if (removeItem != null) {
                            if (cameraItems.remove(removeItem)) {
                                totalSize -= removeItem.size;
                            }
                        }
                    }
                }
                break;
            }

            case "屏幕截图": {
                if (screenshotItems != null) {
                    for (ScanFileInfo removeItem : items) {
                        if (removeItem != null) {
                            if (screenshotItems.remove(removeItem)) {
                                totalSize -= removeItem.size;
                            }
                        }
                    }
                }
                break;
            }

            case "QQ接收图片": {
                if (qqImageItems != null) {
                    for (ScanFileInfo removeItem : items) {
                        if (removeItem != null) {
                            if (qqImageItems.remove(removeItem)) {
                                totalSize -= removeItem.size;
                            }
                        }
                    }
                }
                break;
            }

            case "微信": {
                if (wechatItems != null) {
                    for (ScanFileInfo removeItem : items) {
                        if (removeItem != null) {
                            if (wechatItems.remove(removeItem)) {
                                totalSize -= removeItem.size;
                            }
                        }
                    }
                }
                break;
            }

            case "其他": {
                if (otherItems != null) {
                    for (ScanFileInfo removeItem : items) {
                        if (removeItem != null) {
                            if (otherItems.remove(removeItem)) {
                                totalSize -= removeItem.size;
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }

        if (totalSize < 0) {
            totalSize = 0l;
        }
    }

    /**
     * Names come in a fixed order and only for lists holding at least one item, so a category
     * emptied by removal drops out.
     */
    public List<String> getCategoryNames() {
        List<String> categoryNames = new ArrayList<>();

        if (cameraItems != null && cameraItems.size() > 0) {
            categoryNames.add("相机");
        }

        if (screenshotItems != null && screenshotItems.size() > 0) {
            categoryNames.add("屏幕截图");
        }

        if (qqImageItems != null && qqImageItems.size() > 0) {
            categoryNames.add("QQ接收图片");
        }

        if (wechatItems != null && wechatItems.size() > 0) {
            categoryNames.add("微信");
        }

        if (otherItems != null && otherItems.size() > 0) {
            categoryNames.add("其他");
        }

        return categoryNames;
    }

    /**
     * Uses the same names as getCategoryNames, but in a HashMap, so iteration order is not fixed;
     * each value is a copy of its list.
     */
    public Map<String, ArrayList<ScanFileInfo>> getCategoryMap() {
        Map<String, ArrayList<ScanFileInfo>> map = new HashMap<>();

        if (cameraItems != null && cameraItems.size() > 0) {
            map.put("相机", new ArrayList<>(cameraItems));
        }

        if (screenshotItems != null && screenshotItems.size() > 0) {
            map.put("屏幕截图", new ArrayList<>(screenshotItems));
        }

        if (qqImageItems != null && qqImageItems.size() > 0) {
            map.put("QQ接收图片", new ArrayList<>(qqImageItems));
        }

        if (wechatItems != null && wechatItems.size() > 0) {
            map.put("微信", new ArrayList<>(wechatItems));
        }

        if (otherItems != null && otherItems.size() > 0) {
            map.put("其他", new ArrayList<>(otherItems));
        }

        return map;
    }

    public long getResidueSize() {
        return residueSize;
    }

    /**
     * Returns a copy of the selected list, or null before any sourceType 4 item has been selected.
     */
    public ArrayList<ScanFileInfo> getSelectedItems() {
        return selectedItems == null ? null : new ArrayList<>(selectedItems);
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public ArrayList<ScanFileInfo> getCacheItems() {
        return cacheItems == null ? null : new ArrayList<>(cacheItems);
    }

    /**
     * Covers only sourceType 1 items; cache and residue sizes are kept in their own totals.
     */
    public long getTotalSize() {
        return totalSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public boolean isSelectionReady() {
        return selectionReady;
    }

    /**
     * Example: queued items A (sourceType 1, fileType 2, size 100) and B (sourceType 2, size 50)
     * give totalSize 100 with A in the second category list, cacheSize 50 with B in the cache
     * list, and loaded true. Sizes add to any earlier totals, since nothing is reset here.
     */
    public void classifyPendingItems() {
        if (pendingItems.size() == 0) {
            // Setting loaded even with nothing queued lets the removal methods run on an empty
            // result.
            loaded = true;
            return;
        }

        for (ScanFileInfo item : pendingItems) {
            if (item == null) {
                continue;
            }

            // Items with sourceType 4 or any other value are skipped here, but they are still
            // removed from the queue below.
            switch (item.sourceType) {
                case 1: {
                    this.totalSize += item.size;
                    this.addToCategory(item);
                    break;
                }
                case 2: {
                    this.cacheSize += item.size;
                    if (this.cacheItems == null) {
                        this.cacheItems = new ArrayList<>();
                    }

                    this.cacheItems.add(item);
                    break;
                }
                case 3: {
                    this.residueSize += item.size;
                    if (this.residueItems == null) {
                        this.residueItems = new ArrayList<>();
                    }

                    this.residueItems.add(item);
                    break;
                }
                default:
                    break;
            }
        }

        pendingItems.clear();
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Keeps only sourceType 4 items and then clears the whole queue, so queued items of sourceType
     * 1 to 3 are dropped without being classified.
     */
    public void selectPendingItems() {
        if (pendingItems.size() == 0) {
            selectionReady = true;
            return;
        }

        for (ScanFileInfo item : pendingItems) {
            if (item != null && item.sourceType == 4) {
                this.selectedSize += item.size;

                if (this.selectedItems == null) {
                    this.selectedItems = new ArrayList<>();
                }

                this.selectedItems.add(item);
            }
        }

        pendingItems.clear();
        selectionReady = true;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public boolean valid() {
        return false;
    }

    @Override
    public void syncDataWhenTaskCompleted(int what) {

    }

    @Override
    public void put(int position, List<ScanFileInfo> data) {
        // Only queues items, skipping nulls; position is not used, and nothing is counted until a
        // classify or select call.
        if (data != null) {
            for (ScanFileInfo info : data) {
                if (info == null) {
                    continue;
                }

                this.pendingItems.add(info);
            }
        }
    }

    /**
     * Nulls every result list but only clears the queue, because put() adds to it without a null
     * check.
     */
    @Override
    public void reset() {
        if (cameraItems != null) {
            cameraItems.clear();
            cameraItems = null;
        }

        if (screenshotItems != null) {
            screenshotItems.clear();
            screenshotItems = null;
        }

        if (qqImageItems != null) {
            qqImageItems.clear();
            qqImageItems = null;
        }

        if (wechatItems != null) {
            wechatItems.clear();
            wechatItems = null;
        }

        if (otherItems != null) {
            otherItems.clear();
            otherItems = null;
        }

        if (cacheItems != null) {
            cacheItems.clear();
            cacheItems = null;
        }

        if (residueItems != null) {
            residueItems.clear();
            residueItems = null;
        }

        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }

        if (pendingItems != null) {
            pendingItems.clear();
        }

        // Totals and flags return to their constructor state, so a new round of put() followed by
        // classify or select starts from zero.
        this.totalSize = 0l;
        this.cacheSize = 0l;
        this.residueSize = 0l;
        this.selectedSize = 0l;
        this.loaded = false;
        this.selectionReady = false;
    }


}
