package com.r8;

import android.util.Log;

/**
 * Debug log of the colour-matrix (grey mode) helpers.
 */
public class ColorMatrixLogger {

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
