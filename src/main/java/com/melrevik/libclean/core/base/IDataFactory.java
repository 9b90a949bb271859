package com.melrevik.libclean.core.base;

import com.melrevik.libclean.core.IScanData;

public interface IDataFactory<T extends IScanData, W extends IScanResult<T>> {
    W getScanResult();

    Object operationMethod(String operation, Object... args);

    void put(IScanData data, int type);

    void sync(int type);

    void reset();
}
