package com.melrevik.libclean.core.base;

import com.melrevik.libclean.core.IScanData;

import java.util.List;

public interface IScanResult<T extends IScanData> {
    long getSize();

    boolean valid();

    void put(int type, List<T> data);

    void reset();

    void syncDataWhenTaskCompleted(int type);
}
