package com.app.core;

/**
 * Gives the key for the XOR text coding in AppLauncher. The product's key is not known here, so
 * there is none: the coders then leave the text as it is or give nothing.
 */
public class XorKeyProvider {
    public static String getKey(String keyParam) {
        return null;
    }
}
