/*
 * SoSource that returns 1 from every loadLibrary call without using soName, flags or the thread
 * policy. It refuses unpackLibrary by throwing UnsupportedOperationException.
 */
package com.app.core;

import android.os.StrictMode;

import com.facebook.soloader.SoSource;

import java.io.File;

/**
 * A test oriented SoLoader implementation.
 */
public class TestSoLoader extends SoSource {

    @Override
    public int loadLibrary(String soName, int flags, StrictMode.ThreadPolicy threadPolicy) {
        return 1;
    }

    @Override
    public File unpackLibrary(String soName) {
        throw new UnsupportedOperationException("unpacking not supported in test mode");
    }
}
