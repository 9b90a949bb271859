package com.app.core;

/**
 * Stand-in: the strings of the junk-rule database (filepath.db) are hidden with a key that lives
 * in a native library which is not part of this build. Nothing is decoded here; without a key the
 * call fails as a keyless decode does, and ClearDbManager.decryptString turns that into "".
 */
public class CryptoUtils {

    public static String decodeXorBase64(String value, String key) {
        if (key == null) {
            throw new NullPointerException("no key for the hidden strings");
        }
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }
}
