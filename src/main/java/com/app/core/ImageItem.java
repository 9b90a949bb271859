package com.app.core;

import com.melrevik.libclean.core.IScanData;

public class ImageItem implements IScanData {
    @Override
    public boolean delete() {
        return false;
    }
}
