/*
 * Buffers permission scan items from scan tasks and passes them to PermissionScanResult in
 * batches, at most about once a second. sync can also be called directly to flush whatever is
 * still pending.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;

import java.util.ArrayList;
import java.util.List;

public class ScanDataCollector3 extends BaseDataFactory<ScanItem2, PermissionScanResult> {

    /**
     * 待同步的扫描数据
     */
    private final List<ScanItem2> pendingItems = new ArrayList<>();

    /**
     * 上一次同步的时间戳
     */
    private long lastSyncTime = 0;

    @Override
    protected PermissionScanResult createScanResult() {
        return new PermissionScanResult();
    }

    @Override
    public Object operationMethod(String name, Object... args) {
        // Only "sort" does anything, which rebuilds the result's groups. Every call returns null.
        if ("sort".equals(name)){
            scanResult.buildGroups();
        }
        return null;
    }

    @Override
    public void put(IScanData data, int apiIndex) {
        if (data instanceof ScanItem2) {
            synchronized (this) {
                pendingItems.add((ScanItem2) data);

                // 距上次同步超过 1 秒时同步一次
                long now = System.currentTimeMillis();
                // Starting from lastSyncTime 0, a put at time t flushes at once. A put 500 ms
                // later stays pending, and one at 1200 ms flushes both buffered items.
                if (now - lastSyncTime > 1000){
                    lastSyncTime = now;
                    sync(apiIndex);
                }
            }
        }
    }

    @Override
    public void reset() {
        synchronized (this) {
            pendingItems.clear();
            lastSyncTime = 0;
            if (scanResult != null) {
                scanResult.reset();
            }
        }
    }

    @Override
    public void sync(int apiIndex) {
        if (!pendingItems.isEmpty()) {
            synchronized (this) {
                scanResult.put(apiIndex, pendingItems);
                pendingItems.clear();
            }
        }
    }

}
