/*
 * Process-wide singleton that builds the picture-cleaning categories, starts a scan for them
 * through BackgroundExecutor and relays progress to one DataUpdateListener. loadContent either
 * rebuilds six category items in one TencentContent and starts a scan, or returns the existing
 * content when the last scan is under 300000 ms (5 minutes) old. The scanner reports through
 * progressListener: plain updates reach the listener at most once per 40 ms, and end codes drive
 * scanFinished and updated. LOCK guards content, while the status flags and lastScanTime are read
 * without it. findItem and getFileList find categories by the TYPE_ value stored as their category
 * type.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.R;
import com.melrevik.libclean.pic.scan.PicScan;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.scan.ScanProcessListener;
import com.melrevik.libclean.utils.CommonConstants;

import java.util.ArrayList;
import java.util.List;

public class PictureScanManager {
    /**
     * getFileList has no branch for TYPE_COMPRESS and returns null for it, as it does for any
     * unknown value.
     */
    public static final int TYPE_GARBAGE = 0;
    public static final int TYPE_SIMILAR = 1;// 相似图片
    public static final int TYPE_SCREENSHOT = 2;// 截屏
    public static final int TYPE_WECHAT = 3;// 微信聊天产生图片
    public static final int TYPE_COMPRESS = 4;// 压缩后图片
    public static final int TYPE_FUZZY = 5;// 模糊图片

    /**
     * Progress gap: with the last forwarded update at time t, an update at t+30 is dropped and one
     * at t+50 goes through.
     */
    private static final long UPDATE_INTERVAL_MS = 40L;
    /**
     * Zero-length array used only as a monitor for content and the lookups over it.
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * May be null; every call site checks it before notifying.
     */
    protected DataUpdateListener listener;
    private TencentContent content;
    /**
     * Time loadContent last started a rebuild; it is 0 at start, so the first call always scans.
     */
    private long lastScanTime;
    /**
     * False while a scan runs; true after end code 2001, or at once when storage is not mounted.
     */
    private boolean scanFinished;
    /**
     * Set by end code 2002; nothing in this class clears it.
     */
    private boolean updated;
    /**
     * Flags handed from the switch to the branches below it in onScanStatus; each is cleared once
     * acted on.
     */
    private boolean firstPhaseDone = false;
    private boolean updateReceived = false;
    /**
     * True when the last loadContent returned content without rebuilding it.
     */
    private boolean usingCache = false;

    /**
     * Set to CommonConstants.SDCard only when external storage is mounted.
     */
    protected String storagePath;

    /**
     * Forwards scanner progress. lastUpdateTime starts at 0, so the first update always reaches
     * the listener, sent as update(true), unlike the update(false) calls from onScanStatus.
     */
    private ScanProcessListener progressListener = new ScanProcessListener() {
        private long lastUpdateTime = 0L;

        @Override
        public void update() {
            if (listener != null
                && (System.currentTimeMillis() - lastUpdateTime > UPDATE_INTERVAL_MS)) {
                listener.update(true);
                lastUpdateTime = System.currentTimeMillis();
            }
        }

        @Override
        public void updateEnd(int rescanCompress) {
            onScanStatus(rescanCompress);
        }
    };

    private boolean checkSdCardMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storagePath = CommonConstants.SDCard;
            return true;
        }

        return false;
    }

    public static PictureScanManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private PictureScanManager() {
    }

    /**
     * Without mounted storage no scan runs: the categories stay empty, scanFinished becomes true
     * and the listener gets updateEnd right away.
     */
    private void scanOrNotify(CategoryGroup garbage, CategoryGroup wechat, CategoryGroup screenshot,
        SimilarItem similar, CategoryGroup compress, CategoryGroup fuzzy) {
        if (checkSdCardMounted()) {
            runScanAsync(garbage, wechat, screenshot, similar, compress, fuzzy);
        } else {
            scanFinished = true;
            if (listener != null) {
                listener.updateEnd();
            }
        }
    }

    /**
     * Hands the scan to BackgroundExecutor; results arrive through progressListener.
     */
    private void runScanAsync(final CategoryGroup garbage, final CategoryGroup wechat,
        final CategoryGroup screenshot, final SimilarItem similar, final CategoryGroup compress, final CategoryGroup fuzzy) {
        BackgroundExecutor.runOnBackground(() -> PictureScanManager.this.doScan(garbage, wechat, screenshot, similar, compress, fuzzy));
    }

    /**
     * PicScan receives every group and reports through progressListener.
     */
    private void doScan(CategoryGroup garbage, CategoryGroup wechat, CategoryGroup screenshot,
        SimilarItem similar, CategoryGroup compress, CategoryGroup fuzzy) {
        PicScan scan = new PicScan(garbage, wechat, screenshot, similar, compress, fuzzy);
        scan.setProcessListener(progressListener);
        scan.scan();
    }

    // 2001 ends the scan, 2002 marks the data as updated
    private void onScanStatus(int status) {
        switch (status) {
            case 2001:
                firstPhaseDone = true;
                break;
            // 2002 falls into default, which only breaks.
            case 2002:
                updateReceived = true;
            default:
                break;
        }

        // Trace: 2001 sets scanFinished and calls updateEnd; 2002 sets updated and calls
        // update(false); any other code just calls update(false).
        if (firstPhaseDone) {
            scanFinished = true;
            if (listener != null) {
                listener.updateEnd();
            }

            firstPhaseDone = false;
        } else if (updateReceived) {
            updated = true;
            updateReceived = false;
            if (listener != null) {
                listener.update(false);
            }
        } else if (listener != null) {
            listener.update(false);
        }

    }

    /**
     * needScan is computed before LOCK is taken. A rebuild keeps the existing TencentContent,
     * calling clear() on it instead of replacing it. It adds the six items in the order garbage,
     * similar, fuzzy, screenshot, wechat, compress, then starts the scan while still holding LOCK.
     * Example: with the last scan at T, a call at T+240000 reuses content and one at T+360000
     * rebuilds it.
     */
    public TencentContent loadContent() {
        boolean needScan = System.currentTimeMillis() - lastScanTime > 300000L;
        synchronized (LOCK) {
            if (content == null || needScan) {
                lastScanTime = System.currentTimeMillis();
                scanFinished = false;

                if (content == null) {
                    content = new TencentContent();
                } else {
                    content.clear();
                }

                CategoryGroup garbage =
                    new CategoryGroup(getString(R.string.pic_garbage),
                        R.drawable.wechat_pic_garbage);
                // The category type holds the TYPE_ value here; findItem and getFileList look items
                // up by it.
                garbage.setCategoryType(TYPE_GARBAGE);
                content.addItem(garbage);

                SimilarItem similar =
                    new SimilarItem(getString(R.string.pic_similar), R.drawable.pic_ic_similar);
                similar.setCategoryType(TYPE_SIMILAR);
                content.addItem(similar);

                CategoryGroup fuzzy = new CategoryGroup(getString(R.string.fuzzy_images), R.drawable.pic_ic_similar);
                fuzzy.setCategoryType(TYPE_FUZZY);
                content.addItem(fuzzy);

                CategoryGroup screenshot =
                    new CategoryGroup(getString(R.string.pic_screen_shot),
                        R.drawable.pic_ic_screenshot);
                screenshot.setCategoryType(TYPE_SCREENSHOT);
                content.addItem(screenshot);

                CategoryGroup wechat =
                    new CategoryGroup(getString(R.string.pic_wx), R.drawable.pic_ic_wechat);
                wechat.setCategoryType(TYPE_WECHAT);
                content.addItem(wechat);
                //压缩
                CategoryGroup compress =
                        new CategoryGroup(getString(R.string.compress_images), R.drawable.pic_ic_wechat);
                compress.setCategoryType(TYPE_COMPRESS);
                content.addItem(compress);

                scanOrNotify(garbage, wechat, screenshot, similar, compress,fuzzy);
                usingCache = false;
            } else {
                if (content.getItems() != null && content.getItems().size() > 0) {
                    for (DownloadTask item : content.getItems()) {
                        if (item != null) {
                            // On reuse only item statuses are reset; the scanned data is kept.
                            item.setStatus(0);
                        }
                    }
                }
                usingCache = true;
            }

            return content;
        }
    }

    /**
     * Empties each CategoryDetailData whose getUrl equals url: status 2, modes cleared, and both
     * byte counters and a group's picCount set to 0. An item with null modes still gets status 2
     * but keeps its counters; an empty url does nothing.
     */
    public void clearCategoryItems(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        synchronized (LOCK) {
            if (content != null) {
                List<DownloadTask> items = content.getItems();
                if (items == null) {
                    return;
                }

                for (DownloadTask item : items) {
                    if (item instanceof CategoryDetailData && url.equals(item.getUrl())) {
                        item.setStatus(2);
                        List<ListDataMode> modes = ((CategoryDetailData) item).getModes();
                        if (modes == null) {
                            continue;
                        }

                        modes.clear();
                        item.setDownloadedBytes(0L);
                        item.setTotalBytes(0L);
                        if (item instanceof CategoryGroup) {
                            ((CategoryGroup) item).picCount = 0;
                        }
                    }

                }
            }
        }
    }

    /**
     * getCount, getItem, getContent and findItem read content under LOCK; with nothing loaded they
     * give 0 or null.
     */
    public int getCount() {
        synchronized (LOCK) {
            return content == null ? 0 : content.size();
        }
    }

    public DownloadTask getItem(int which) {
        synchronized (LOCK) {
            return content == null ? null : content.getItem(which);
        }
    }

    public TencentContent getContent() {
        synchronized (LOCK) {
            return content;
        }
    }

    /**
     * Read without LOCK, like the status getters below.
     */
    public long getLastScanTime() {
        return lastScanTime;
    }

    /**
     * Finds an item by the TYPE_ value stored as its category type; returns null when nothing is
     * loaded or nothing matches.
     */
    public DownloadTask findItem(int categoryType) {
        synchronized (LOCK) {
            if (content == null) {
                return null;
            }
            List<DownloadTask> items = content.getItems();
            if (items == null || items.isEmpty()) {
                return null;
            }
            for (DownloadTask item : items) {
                if (item != null && item.getCategoryType() == categoryType) {
                    return item;
                }
            }
            return null;
        }
    }

    public DataUpdateListener getListener() {
        return listener;
    }


    /**
     * Sums picCount of group items only; items of other types add nothing.
     */
    public int getTotalSize() {
        synchronized (LOCK) {
            int size = 0;
            if (content != null && content.getItems() != null) {
                for (DownloadTask base : content.getItems()) {
                    if (base instanceof CategoryGroup) {
                        size += ((CategoryGroup) base).picCount;
                    }
                }
            }
            return size;
        }
    }

    /**
     * Garbage needs a non-empty pathKey and stops at the first matching detail item, even when
     * that item lacks the mode. Similar fills a new list through collectItemsAndFindIndex with an
     * empty key and ignores pathKey. Screenshot and wechat read the mode "SinglePathsPicScan", and
     * fuzzy reads "FuzzyImagesScanner". Returns null when nothing is loaded, nothing matches, or
     * the type has no branch.
     */
    public List<FileEntry> getFileList(int categoryType, String pathKey) {
        List<FileEntry> files = null;
        switch (categoryType) {
            case TYPE_GARBAGE:
                if (TextUtils.isEmpty(pathKey)) {
                    return files;
                }
                // Declared in this case and reused by the later ones, since a switch shares one
                // scope; it shadows the field and is filled from getContent.
                TencentContent content = getContent();
                if (content == null || content.getItems() == null
                        || content.getItems().isEmpty()) {
                    return files;
                }
                for (DownloadTask categoryBase : content.getItems()){
                    if (categoryBase instanceof CategoryDetailData && categoryType == categoryBase.getCategoryType()){
                        ListDataMode listDataModeById = ((CategoryDetailData) categoryBase).findModeById(pathKey);
                        if (listDataModeById != null) {
                            files = listDataModeById.getItems();
                        }
                        break;
                    }
                }
                break;
            case TYPE_SIMILAR:
                content = getContent();
                if (content == null || content.getItems() == null
                        || content.getItems().isEmpty()) {
                    return files;
                }
                for (DownloadTask categoryBase : content.getItems()) {
                    if (categoryBase instanceof SimilarItem && categoryBase.getCategoryType() == categoryType) {
                        ArrayList<FileEntry> similarFiles = new ArrayList<>();
                        ((SimilarItem)categoryBase).collectItemsAndFindIndex("",similarFiles);
                        files = similarFiles;
                        break;
                    }
                }
                break;
            case TYPE_SCREENSHOT:
            case TYPE_WECHAT:
                content = getContent();
                if (content == null || content.getItems() == null
                        || content.getItems().isEmpty()) {
                    return files;
                }
                for (DownloadTask item : content.getItems()) {
                    if (item instanceof CategoryGroup && item.getCategoryType() == categoryType) {
                        ListDataMode data =
                                ((CategoryGroup) item).findModeById("SinglePathsPicScan");
                        if (data == null) {
                            return files;
                        }
                        files = data.getItems();
                        break;
                    }
                }
                break;
            case TYPE_FUZZY:
                content = getContent();
                if (content == null || content.getItems() == null || content.getItems().isEmpty()) {
                    return files;
                }
                for (DownloadTask item : content.getItems()) {
                    if (item instanceof CategoryGroup && item.getCategoryType() == categoryType) {
                        ListDataMode data = ((CategoryGroup) item)
                                .findModeById("FuzzyImagesScanner");
                        if (data == null) {
                            return files;
                        }
                        files = data.getItems();
                        break;
                    }
                }
                break;
            default:
                break;
        }
        return files;
    }

    /**
     * Resolves resources through AppHolder's context.
     */
    protected String getString(int res) {
        return AppHolder.getContext().getString(res);
    }

    public long getTotalBytes() {
        synchronized (LOCK) {
            return content == null ? 0L : content.getTotalSize();
        }
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public boolean isUpdated() {
        return updated;
    }

    public boolean isUsingCache() {
        return usingCache;
    }

    /**
     * Setting an old value forces a rebuild: after setLastScanTime(0), the next loadContent sees
     * more than 300000 ms elapsed.
     */
    public void setLastScanTime(long lastScanTime) {
        this.lastScanTime = lastScanTime;
    }

    public void setListener(DataUpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static PictureScanManager instance = new PictureScanManager();

        static PictureScanManager getInstance() {
            return instance;
        }
    }
}
