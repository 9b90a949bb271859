package com.app.core;

import com.melrevik.libclean.core.IScanData;

import java.util.ArrayList;

/**
 * Buffers scanned files and hands them to the result in batches, flushing from put at most about
 * once per DEBOUNCE_INTERVAL_MS. Files added after the last flush wait for the next put or an
 * explicit sync call.
 */
public class PicScanCollector extends BaseDataFactory<FileEntry, JunkPicResult> {

    private static final long DEBOUNCE_INTERVAL_MS = 20;    // 批量缓存，20ms刷新一次数据
    private ArrayList<FileEntry> pendingPics = new ArrayList<>();   // 缓存列表
    private ArrayList<LocalFileItem> pendingNoExtentFiles = new ArrayList<>();   // 无后缀文件缓存列表
    private long lastSyncTime = 0;

    @Override
    protected JunkPicResult createScanResult() {
        return new JunkPicResult();
    }

    public static final String FILTER_PICS_KEY = "getFilterPics";
    public static final String NO_EXTENT_FILE_KEY = "getNoExtentFile";
    public static final String PIC_SORT_KEY = "picSort";

    public void sortPics() {
        if (scanResult != null) {
            scanResult.finishScan();
        }
    }

    @Override
    public Object operationMethod(String key, Object... params) {
        if (PIC_SORT_KEY.equals(key)) {
            sortPics();
        } else if (NO_EXTENT_FILE_KEY.equals(key)) {
            return scanResult != null ? scanResult.getItems() : null;
        } else if (FILTER_PICS_KEY.equals(key)) {
            return scanResult != null ? scanResult.getTimedItems() : null;
        }
        return null;
    }

    @Override
    public void put(IScanData data, int index) {
        if (data instanceof FileEntry) {
            synchronized (this) {
                // 无后缀
                if (data instanceof LocalFileItem) {
                    pendingNoExtentFiles.add((LocalFileItem) data);
                } else {
                    pendingPics.add((FileEntry) data);
                }
                // The comparison is strict, so a put exactly 20 ms after the last flush still
                // waits. Because lastSyncTime starts at 0, the first put flushes at once.
                if (lastSyncTime + DEBOUNCE_INTERVAL_MS < System.currentTimeMillis()) {
                    lastSyncTime = System.currentTimeMillis();
                    sync(index);
                }
            }
        }
    }

    @Override
    public synchronized void reset() {
        pendingPics.clear();
        pendingNoExtentFiles.clear();
        lastSyncTime = 0;
        if (scanResult != null) {
            scanResult.reset();
        }
    }

    @Override
    public synchronized void sync(int index) {
        if (pendingPics.size() > 0) {
            if (scanResult != null) {
                scanResult.put(index, pendingPics);
            }
            pendingPics.clear();
        }

        if (pendingNoExtentFiles.size() > 0) {
            if (scanResult != null) {
                scanResult.addItems(pendingNoExtentFiles);
            }
            pendingNoExtentFiles.clear();
        }
    }
}
