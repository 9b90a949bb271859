package com.melrevik.libclean.pic.scan;

public interface ScanListener {
}
