/*
 * Collects PlaceholderAdapter scan items into a pending list and hands them to the scan result in
 * batches. put adds an item and flushes it on a timed schedule, sync moves the pending items into
 * scanResult, and reset clears both. All three lock on this instance, so they never interleave.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描结果缓冲，按最小间隔批量同步到扫描结果
 */

public class ScanDataBuffer2 extends BaseDataFactory<PlaceholderAdapter, PrivacyTraceScanResult> {

    /** 回调刷新最小间隔（毫秒） */
    private static final long FLUSH_INTERVAL_MS = 100;
    private final List<PlaceholderAdapter> pending=new ArrayList<>();
    private long lastFlushTime = 0;
    @Override
    protected PrivacyTraceScanResult createScanResult() {
        return new PrivacyTraceScanResult();
    }

    @Override
    public Object operationMethod(String tag, Object... params) {
        return null;
    }

    @Override
    public void put(IScanData data, int taskId) {
        if(data instanceof PlaceholderAdapter){
            synchronized (this) {
                pending.add((PlaceholderAdapter) data);
                // Since lastFlushTime starts at 0, the first put flushes at once; later items wait
                // until a put arrives over 100 ms after the last flush, or until sync is called.
                if (lastFlushTime + FLUSH_INTERVAL_MS < System.currentTimeMillis()) {
                    lastFlushTime = System.currentTimeMillis();
                    sync(taskId);
                }
            }
        }
    }

    @Override
    public void reset() {
        synchronized (this) {
            lastFlushTime = 0L;
            if (pending != null) {
                pending.clear();
            }
            if (scanResult != null) {
                scanResult.reset();
            }
        }
    }

    @Override
    public void sync(int taskId) {
        synchronized (this){
            // If scanResult is null, items stay pending.
            if(!CollectionUtils.isEmpty(pending)&&scanResult!=null){
                scanResult.put(taskId, pending);
                pending.clear();
            }
        }
    }
}
