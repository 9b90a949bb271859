package com.melrevik.libclean.utils;

import android.os.Environment;

public class CommonConstants {
    /**
     * Root of the primary shared storage, without a trailing separator.
     */
    public static final String SDCard = Environment.getExternalStorageDirectory().getAbsolutePath();
}
