/*
 * Buffers ImageItem scan results and passes them to the ImageResultCallback in batches, at most
 * about once a second while put is called. Other IScanData types are ignored. reset empties the
 * buffer and the result, and sync flushes whatever is pending.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;

import java.util.ArrayList;
import java.util.List;

public class ScanResultCollector extends BaseDataFactory<ImageItem, ImageResultCallback> {

    private final List<ImageItem> pending = new ArrayList<>();

    /**
     * Set to 0 by reset, so the first put after a reset syncs at once, since current minus 0 is
     * above 1000.
     */
    private long lastSyncTime;

    @Override
    public Object operationMethod(String method, Object... params) {
        return null;
    }

    @Override
    protected ImageResultCallback createScanResult() {
        return new ImageResultCallback();
    }

    @Override
    public void put(IScanData iScanData, int type) {
        if (iScanData instanceof ImageItem) {
            synchronized (this) {
                pending.add((ImageItem) iScanData);
                long current = System.currentTimeMillis();
                //尽量短时间同步一次, 1000ms
                if (current - lastSyncTime > 1000) {
                    lastSyncTime = current;
                    // Runs while this lock is already held; sync takes the same lock again, which
                    // Java monitors allow. Items that arrive within the second stay pending until
                    // a later put or an explicit sync.
                    sync(type);
                }
            }
        }
    }

    @Override
    public void reset() {
        synchronized (this) {
            pending.clear();
            lastSyncTime = 0;
            // scanResult comes from BaseDataFactory and may be null here, for example before it
            // has been created.
            ImageResultCallback result = scanResult;
            if (result != null) {
                result.reset();
            }
        }
    }

    @Override
    public void sync(int type) {
        // The empty check runs before the lock is taken, so an empty buffer returns without
        // locking.
        if (pending.isEmpty()) {
            return;
        }
        synchronized (this) {
            scanResult.put(type, pending);
            // Clearing after the hand-off means each buffered item is passed to scanResult only
            // once.
            pending.clear();
        }
    }
}
