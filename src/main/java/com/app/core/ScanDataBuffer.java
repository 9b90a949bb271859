/*
 * Buffers ScanFileInfo items and hands them to a JunkScanResult4 in batches. put adds items under
 * the instance lock and flushes through sync once more than 1000 ms have passed since the last
 * flush. reset drops the batch and the timer, and operationMethod maps "sort" and "otherSort" onto
 * result methods.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;

import java.util.ArrayList;
import java.util.List;

public class ScanDataBuffer extends BaseDataFactory<ScanFileInfo, JunkScanResult4> {

    private final List<ScanFileInfo> pending = new ArrayList<ScanFileInfo>();
    private long lastSyncTime;

    @Override

    protected JunkScanResult4 createScanResult() {
        return new JunkScanResult4();
    }

    @Override
    public Object operationMethod(String name, Object... params) {
        if ("sort".equals(name)) {
            this.scanResult.selectPendingItems();
        } else if ("otherSort".equals(name)) {
            this.scanResult.classifyPendingItems();
        }
        return null;
    }

    /**
     * 缓存扫描项，最多每秒同步一次
     */
    @Override
    public void put(IScanData data, int type) {
        if (data instanceof ScanFileInfo) {
            synchronized (this) {
                pending.add((ScanFileInfo) data);

                long now = System.currentTimeMillis();
                // Example: puts at 5000, 5400 and 6100 ms; the first flushes because lastSyncTime
                // was 0, the second waits, and the third flushes both waiting items. Items added
                // after the last flush stay pending until a later put or an explicit sync.
                if (now - lastSyncTime > 1000) {
                    lastSyncTime = now;
                    sync(type);
                }
            }
        }
    }

    @Override
    public void reset() {
        synchronized (this) {
            pending.clear();
            // Zeroing the timer makes the next put flush at once.
            lastSyncTime = 0;
            if (scanResult != null) {
                this.scanResult.reset();
            }
        }
    }

    @Override
    public void sync(int type) {
        if (!pending.isEmpty()) {
            synchronized (this) {
                scanResult.put(type, pending);
                pending.clear();
            }
        }
    }
}
