/*
 * Base for scan-data factories: it creates its scan result once, in the constructor, and hands
 * that same object to callers and to task-completion syncing.
 */
package com.app.core;

import com.melrevik.libclean.core.IScanData;
import com.melrevik.libclean.core.base.IDataFactory;
import com.melrevik.libclean.core.base.IScanResult;

/**
 * @param <T> 扫描所获取的实际子项的数据
 * @param <W> 对应T的扫描结果
 */
public abstract class BaseDataFactory<T extends IScanData, W extends IScanResult<T>> implements IDataFactory<T, W> {

    protected W scanResult;

    public BaseDataFactory() {
        // createScanResult runs from the base constructor, before subclass field initializers, so
        // implementations must not rely on subclass fields.
        scanResult = createScanResult();
    }

    public void syncResultOnTaskCompleted(int type) {
        // A null result from createScanResult makes this call do nothing.
        if (scanResult != null) {
            scanResult.syncDataWhenTaskCompleted(type);
        }
    }

    protected abstract W createScanResult();

    @Override
    public W getScanResult() {
        return scanResult;
    }
}
