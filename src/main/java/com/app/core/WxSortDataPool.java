/*
 * Buffers file scan items in memory and passes them in batches to a TencentCleanResult, which is
 * the scanResult inherited from BaseDataFactory. Each put appends under the instance lock and
 * flushes the buffer at most roughly once per 100 ms. sync flushes on demand and reset clears the
 * buffer, the timer and the result. The "wxSort" operation forwards an integer type to the
 * result's category change handler.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.r8.TencentCleanResult;

import java.util.ArrayList;

/**
 * 微信扫描数据池，聚合扫描结果并按间隔同步
 */

public class WxSortDataPool extends BaseDataFactory<FileEntry, TencentCleanResult> {
    public static final String OPERATION_WX_SORT = "wxSort";

    private final ArrayList<FileEntry> pending = new ArrayList<FileEntry>();
    private static final long SYNC_INTERVAL_MS = 100;
    private long lastSyncTime = 0;

    @Override
    protected TencentCleanResult createScanResult() {
        return new TencentCleanResult();
    }

    @Override
    public void syncResultOnTaskCompleted(int type) {
        if (scanResult != null) {
            scanResult.syncDataWhenTaskCompleted(type);
        }
    }

    public void notifyWxSort(int type) {
        if (scanResult != null) {
            scanResult.handleCategoryChange(type);
        }
    }

    @Override
    public Object operationMethod(String methodName, Object... params) {
        // Any other method name, or missing or non-integer params, is ignored, and the method
        // always returns null.
        if (OPERATION_WX_SORT.equals(methodName) && params != null && params.length > 0 && params[0] instanceof Integer) {
            notifyWxSort((Integer) params[0]);
        }
        return null;
    }

    @Override
    public void put(IScanData scanItem, int type) {
        if (!(scanItem instanceof FileEntry)) {
            return;
        }
        synchronized (this) {
            pending.add((FileEntry) scanItem);
            // Because lastSyncTime starts at 0, the first put always flushes. A put 50 ms after a
            // flush only buffers its item, and anything buffered after the last put waits for the
            // next put or an explicit sync.
            if (lastSyncTime + SYNC_INTERVAL_MS < System.currentTimeMillis()) {
                lastSyncTime = System.currentTimeMillis();
                sync(type);
            }
        }
    }

    @Override
    public synchronized void reset() {
        pending.clear();
        lastSyncTime = 0;
        if (scanResult != null) {
            scanResult.reset();
        }
    }

    @Override
    public synchronized void sync(int type) {
        // Nothing is sent for an empty buffer. When scanResult is null, the buffered items are
        // dropped instead of being kept.
        if (pending.size() > 0) {
            if (scanResult != null) {
                scanResult.put(type, pending);
            }
            pending.clear();
        }
    }
}
