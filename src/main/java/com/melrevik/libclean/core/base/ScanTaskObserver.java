package com.melrevik.libclean.core.base;

public interface ScanTaskObserver {
    void onScanTaskStatusChange();
}
