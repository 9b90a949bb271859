/*
 * Collects JunkChild items reported by a scan and hands them to a CleanScanResult in batches. put
 * buffers each item and calls sync when more than 20 ms have passed since the last flush; sync
 * moves the whole buffer into scanResult under the task id. Items that arrive inside that window
 * wait for a later put or an explicit sync. operationMethod also takes string-keyed commands to
 * set the scan path and memory size, and passes any other key to the parent.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.IScanResult;
import com.melrevik.libclean.mode.JunkChild;

import java.util.ArrayList;

public class JunkScanCollector extends OperationHandler<JunkChild, CleanScanResult> {
    private static final long BATCH_INTERVAL_MS = 20;
    public static final String RAM_SIZE_IN_KEY = "ramSizeIn";
    public static final String SET_SCAN_PATH_KEY = "setScanPath";
    private long lastSyncTime = 0L;
    private ArrayList<JunkChild> pendingItems = new ArrayList<>();

    /**
     * Applies the inherited trustList as an APK filter to the current result, and does nothing
     * when there is no result.
     */
    public void sendScanResult() {
        if (scanResult != null) {
            scanResult.applyApkFilter(trustList);
        }
    }

    @Override
    protected CleanScanResult createResult() {
        return new CleanScanResult();
    }

    public void setScanPath(String path) {
        if (scanResult != null) scanResult.setTaskName(path);
    }

    public void setRamSize(long ramSize) {
        if (scanResult != null) scanResult.setMemoryReserve(ramSize);
    }

    @Override
    public Object operationMethod(String methodName, Object... args) {
        if (TextUtils.isEmpty(methodName)) return null;
        switch (methodName) {
            case SET_SCAN_PATH_KEY:
                if (args != null && args.length > 0 && args[0] instanceof String) {
                    setScanPath((String) args[0]);
                }
                break;
            case RAM_SIZE_IN_KEY:
                // The argument must be a boxed Long; an Integer fails the instanceof check and is
                // ignored.
                if (args != null && args.length > 0 && args[0] instanceof Long) {
                    setRamSize((long) args[0]);
                }
                break;
            default:
                return super.operationMethod(methodName, args);
        }
        return null;
    }

    @Override
    public void put(IScanData item, int taskId) {
        if (item instanceof JunkChild) {
            synchronized (this) {
                pendingItems.add((JunkChild) item);
                // Flush the collected items at most once per batch interval
                long now = System.currentTimeMillis();
                // lastSyncTime starts at 0, so the first item flushes at once. After a flush at
                // t=1000, items put up to t=1020 are only buffered, and the first put at t=1021
                // flushes them all.
                if ((lastSyncTime + BATCH_INTERVAL_MS) < now) {
                    lastSyncTime = System.currentTimeMillis();
                    // sync locks the same monitor, and Java monitors are reentrant, so calling it
                    // here while holding the lock works.
                    sync(taskId);
                }
            }
        }
    }

    @Override
    public void reset() {
        pendingItems.clear();
        // With lastSyncTime back at 0, the next put flushes immediately.
        lastSyncTime = 0;
        if (scanResult != null) scanResult.reset();
    }

    @Override
    public synchronized void sync(int taskId) {
        if (pendingItems.size() > 0) {
            if (scanResult != null) {
                scanResult.put(taskId, pendingItems);
            }
            // The buffer is cleared even when scanResult is null, so those items are dropped.
            pendingItems.clear();
        }

    }
}
