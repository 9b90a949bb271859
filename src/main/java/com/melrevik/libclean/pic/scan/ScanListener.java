package com.melrevik.libclean.pic.scan;

public interface ScanListener {
    void onScanBegin();

    void onScaning();

    void onScanEnd();
}
