package com.app.core;

import com.melrevik.libclean.core.base.IScanResult;

import java.util.List;

public class ImageResultCallback implements IScanResult<ImageItem> {
    public long getSize() { return 0; }
    public boolean valid() { return false; }
    public void put(int type, List<ImageItem> data) {}
    public void reset() {}
    public void syncDataWhenTaskCompleted(int type) {}
}
