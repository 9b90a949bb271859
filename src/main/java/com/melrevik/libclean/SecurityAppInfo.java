package com.melrevik.libclean;

import android.content.Context;
import android.os.Build;

/**
 * Device facts used by the cleaning database. The database key lives in native code that is not
 * part of this checkout, so none is handed out: the encrypted database stays closed.
 */
public class SecurityAppInfo {

    public static byte[] getSolidKey(Context context) {
        return null;
    }

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
