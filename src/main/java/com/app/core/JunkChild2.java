package com.app.core;

import com.melrevik.libclean.core.IScanData;

public class JunkChild2 implements IScanData {
    @Override
    public boolean delete() {
        return false;
    }
}
