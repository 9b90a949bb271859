/*
 * Collects scan items from tasks and exposes them only once ScanManager reports scan 12 finished.
 * Before that, getItems returns null and removeByPath does nothing.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.core.base.IScanResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanResultList implements IScanResult<ScanItem> {

    /**
     * 管理扫描任务返回的列表数据
     */
    private final ArrayList<ScanItem> mResultData;

    public ScanResultList() {
        mResultData = new ArrayList<>();
    }

    @Override
    public long getSize() {
        // Always reports size 0, whatever the list holds.
        return 0;
    }

    public List<ScanItem> getItems() {
        if (!ScanManager.isScanFinished(12)) {
            return null;
        }
        // Returns a copy, so callers can change it without touching the stored items.
        return new ArrayList<>(mResultData);
    }

    @Override
    public void put(int apiIndex, List<ScanItem> data) {
        // Appends the batch as given, without removing duplicates.
        mResultData.addAll(data);
    }

    public void removeByPath(String uiNameId) {
        if (!ScanManager.isScanFinished(12)) {
            return;
        }
        for (Iterator<ScanItem> iterator = mResultData.iterator(); iterator.hasNext(); ) {
            ScanItem scanItem = iterator.next();
            // Null items are dropped along with every item whose packageName equals the argument.
            if (scanItem == null || TextUtils.equals(uiNameId, scanItem.packageName)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void reset() {
        if (mResultData != null) {
            mResultData.clear();
        }
    }

    @Override
    public boolean valid() {
        return false;
    }

    @Override
    public void syncDataWhenTaskCompleted(int apiIndex) {

    }
}
