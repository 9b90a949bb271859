/*
 * Buffers ScanItem results and moves them into scanResult in batches, at most about once per
 * second from put. The first put always flushes, because lastFlushTime starts at 0. Items that
 * arrive inside the window wait for a later put or an explicit sync call.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.List;

public class BufferedScanCollector2 extends BaseDataFactory<ScanItem, ScanResultList> {

    private final List<ScanItem> pendingItems = new ArrayList<>();
    private long lastFlushTime = 0;

    @Override
    public void put(IScanData item, int sourceType) {
        // Items of any other IScanData type are dropped silently.
        if (!(item instanceof ScanItem)) return;
        synchronized (this) {
            pendingItems.add((ScanItem) item);
            long nowTime = System.currentTimeMillis();
            boolean shouldSync = (nowTime - lastFlushTime > 1000);
            if (shouldSync) {
                lastFlushTime = nowTime;
                sync(sourceType);
            }
        }
    }

    @Override
    public void sync(int sourceType) {
        if (pendingItems.isEmpty()) return;
        synchronized (this) {
            scanResult.put(sourceType, pendingItems);
            pendingItems.clear();
        }
    }

    /**
     * Answers no host operations: every name returns null.
     */
    @Override
    public Object operationMethod(String method, Object... params) {
        return null;
    }

    @Override
    protected ScanResultList createScanResult() {
        return new ScanResultList();
    }

    @Override
    public void reset() {
        // Resetting lastFlushTime to 0 makes the next put flush immediately.
        synchronized (this) {
            pendingItems.clear();
            lastFlushTime = 0;
            if (scanResult != null) {
                scanResult.reset();
            }
        }
    }
}
