/*
 * Buffers JunkChild items from a scan and forwards them in batches to a JunkScanResult, flushing
 * at most once every 20 ms of wall-clock time. put, sync and reset all synchronize on this object,
 * so the pending list is only touched under that lock. operationMethod with the "apkSort" name
 * hands a FileEntry list to the result for filtering and sorting. scanResult comes from the base
 * class; when it is null, sync still clears the batch, so those items are dropped.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.mode.JunkChild;

import java.util.ArrayList;
import java.util.List;

public class ApkSortDataSync extends BaseDataFactory<JunkChild, JunkScanResult> {
    public static final String APK_SORT_OP = "apkSort";

    private static final long SYNC_INTERVAL_MS = 20;
    private ArrayList<JunkChild> pending;
    private long lastSyncTime;

    public ApkSortDataSync() {
        this.pending = new ArrayList<>();
        this.lastSyncTime = 0;
    }

    @Override
    protected JunkScanResult createScanResult() {
        return new JunkScanResult();
    }

    public void sortApks(List<FileEntry> groupedItems) {

        if (scanResult != null) {
            scanResult.applySortOrder(groupedItems);
        }
    }

    @Override
    public Object operationMethod(String methodName, Object... args) {
        if (APK_SORT_OP.equals(methodName)
                && args != null
                && args.length > 0) {
            try {
                // The list is cast without checking; any failure, including a ClassCastException,
                // is swallowed, and the method returns null in every case.
                sortApks((List<FileEntry>) args[0]);
            } catch (Throwable ignore) {
            }
        }
        return null;
    }

    @Override
    public void put(IScanData scanData, int unit) {
        if (scanData instanceof JunkChild) {
            synchronized (this) {
                pending.add((JunkChild) scanData);
                // throttle UI updates to once per SYNC_INTERVAL_MS
                if (lastSyncTime + SYNC_INTERVAL_MS < System.currentTimeMillis()) {
                    lastSyncTime = System.currentTimeMillis();
                    sync(unit);
                }
            }
        }
    }

    @Override
    public synchronized void reset() {
        pending.clear();
        // Zeroing the timestamp makes the first put after a reset flush at once.
        lastSyncTime = 0;
        if (scanResult != null) {
            scanResult.reset();
        }
    }

    @Override
    public synchronized void sync(int type) {
        if (pending.size() > 0) {
            if (scanResult != null) {
                scanResult.put(type, pending);
            }
            pending.clear();
        }
    }
}
