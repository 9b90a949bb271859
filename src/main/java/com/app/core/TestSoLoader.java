package com.app.core;

import android.os.StrictMode;

import com.facebook.soloader.OooOOO0;

import java.io.File;

/**
 * A test oriented SoLoader implementation.
 */
public class TestSoLoader extends OooOOO0 {

    /**
     * Returns 1 for every soName and flag set without loading anything.
     */
    @Override
    public int OooO0o(String soName, int flags, StrictMode.ThreadPolicy threadPolicy) {
        return 1;
    }

    /**
     * Always throws, since unpacking is not supported here.
     */
    @Override
    public File OooO0oo(String soName) {
        throw new UnsupportedOperationException("unpacking not supported in test mode");
    }
}
