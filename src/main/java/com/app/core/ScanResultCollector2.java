/*
 * Collects FileEntry scan items into a pending list and flushes them to a TencentCleanTask in
 * batches. put flushes only when more than 100 ms have passed since the last flush, so items added
 * within that interval stay pending until a later put or an explicit sync. operationMethod routes
 * qqSort with an Integer argument to sortNow, and reset clears the pending items, the timer and
 * the task. The pending list and timer are guarded by the instance lock.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;

import java.util.ArrayList;

/**
 * Result collector: accumulates scan items and syncs them at most every 100 ms.
 */
public class ScanResultCollector2 extends BaseDataFactory<FileEntry, TencentCleanTask> {

    public static final String SORT_KEY = "qqSort";

    private static final long SYNC_INTERVAL_MS = 100;

    private ArrayList<FileEntry> pendingItems = new ArrayList<>();
    private long lastSyncTime = 0;

    @Override
    public void syncResultOnTaskCompleted(int sortId) {
        if (scanResult != null) {
            scanResult.syncDataWhenTaskCompleted(sortId);
        }
    }

    public void sortNow(int sortId) {
        if (scanResult != null) {
            scanResult.cleanCategory(sortId);
        }
    }

    @Override
    protected TencentCleanTask createScanResult() {
        return new TencentCleanTask();
    }

    @Override
    public Object operationMethod(String methodName, Object... args) {
        if (SORT_KEY.equals(methodName) && args != null && args.length > 0) {
            Object arg = args[0];
            if (arg instanceof Integer) {
                sortNow((Integer) arg);
            }
        }
        return null;
    }

    @Override
    public void put(IScanData data, int sortId) {
        if (!(data instanceof FileEntry)) return;

        synchronized (this) {
            pendingItems.add((FileEntry) data);
            // lastSyncTime starts at 0, so the first put always flushes; a put 50 ms after a flush
            // only queues its item.
            if (lastSyncTime + SYNC_INTERVAL_MS < System.currentTimeMillis()) {
                lastSyncTime = System.currentTimeMillis();
                sync(sortId);
            }
        }
    }

    @Override
    public synchronized void reset() {
        pendingItems.clear();
        lastSyncTime = 0;
        if (scanResult != null) {
            scanResult.reset();
        }
    }

    @Override
    public synchronized void sync(int sortId) {
        if (pendingItems.size() > 0) {
            if (scanResult != null) {
                scanResult.put(sortId, pendingItems);
            }
            pendingItems.clear();
        }
    }
}
