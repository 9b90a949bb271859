package com.zenretec.library.util;

import android.util.Log;

/**
 * Loads the app's native libraries by short name (e.g. "marketsec-mk-2345" for
 * libmarketsec-mk-2345.so).
 */
public class SoLoader {

    private static final String TAG = "SoLoader";

    /**
     * Loads the library; a missing or broken library throws UnsatisfiedLinkError to the caller.
     */
    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }

    /**
     * Loads the library and reports whether it loaded. A failure is only logged, so a class that
     * loads its library while initialising still loads; its native methods then throw when called.
     */
    public static boolean load(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable t) {
            Log.w(TAG, "cannot load " + name + ": " + t.getMessage());
            return false;
        }
    }
}
