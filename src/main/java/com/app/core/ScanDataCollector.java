/*
 * Gathers scan items into a buffer and moves them into the scan result in batches, at most once
 * per second. It also keeps optional lists of paths to include or exclude. put appends to the
 * buffer and triggers sync once more than a second has passed since the last sync. sync hands the
 * buffer to the result under the given type and empties it. Items added after the last timed sync
 * stay buffered until sync is called again.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.core.IScanData;

import java.util.ArrayList;
import java.util.List;

public class ScanDataCollector extends BaseDataFactory<ScanItem3, ScanResult2> {
    private long lastSyncMillis;
    private List<String> excludedPaths;
    private List<String> includedPaths;
    private final List<ScanItem3> pendingItems = new ArrayList();

    @Override
    protected ScanResult2 createScanResult() {
        return new ScanResult2();
    }

    public void addIncludedPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The path lists are created on the first non-empty add and set back to null by the
            // clear methods, so their getters return null when no path is held.
            if (this.includedPaths == null) {
                this.includedPaths = new ArrayList();
            }
            this.includedPaths.add(path);
        }
    }

    public void clearIncludedPaths() {
        if (this.includedPaths != null) {
            this.includedPaths.clear();
            this.includedPaths = null;
        }
    }

    public void addExcludedPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (this.excludedPaths == null) {
                this.excludedPaths = new ArrayList();
            }
            this.excludedPaths.add(path);
        }
    }

    public void clearExcludedPaths() {
        if (this.excludedPaths != null) {
            this.excludedPaths.clear();
            this.excludedPaths = null;
        }
    }

    public List<String> getIncludedPaths() {
        return this.includedPaths;
    }

    public List<String> getExcludedPaths() {
        return this.excludedPaths;
    }

    @Override
    public Object operationMethod(String operation, Object... extraArgs) {
        // Only "sort" has an effect, categorizing the result; every call returns null.
        if ("sort".equals(operation)) {
            this.scanResult.categorize();
        }
        return null;
    }

    @Override
    public void put(IScanData item, int type) {
        // Items that are not ScanItem3 are dropped without notice.
        if (item instanceof ScanItem3) {
            synchronized (this) {
                this.pendingItems.add((ScanItem3) item);
                // lastSyncMillis starts at 0, so the first put always syncs at once.
                long now = System.currentTimeMillis();
                // push buffered items to the result at most once per second
                if (now - this.lastSyncMillis > 1000) {
                    this.lastSyncMillis = now;
                    sync(type);
                }
            }
        }
    }

    @Override
    public void sync(int type) {
        if (!this.pendingItems.isEmpty()) {
            synchronized (this) {
                this.scanResult.put(type, this.pendingItems);
                this.pendingItems.clear();
            }
        }
    }

    @Override
    public void reset() {
        synchronized (this) {
            this.pendingItems.clear();
            // Zeroing the timestamp makes the next put sync immediately.
            this.lastSyncMillis = 0;
            if (this.scanResult != null) {
                this.scanResult.reset();
            }
        }
    }
}
