/*
 * Static device checks based on ROM vendor, Android version and model name, plus two public
 * mutable flags, of which enabled is also changed through setEnabled.
 */
package com.app.core;

import android.os.Build;
import android.text.TextUtils;

public class CompatibilityChecker {

    public static boolean legacyMode = false;

    public static boolean enabled = true;

    public static boolean isWhitelistedDevice(String...notUsed) {
        // Because && binds tighter than ||, a Vivo device on Android N always passes, while on
        // N_MR1 it passes only if its model name does not contain x9s or y75a in any case.
        return RomUtil.isVivo() && (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && 
                isBlacklistedModel(Build.MODEL) == false);
    }


    public static boolean alwaysAllowed(String... notUsed) {
        return true;
    }

    public static boolean isLegacyDevice(String type) {
        // True only below Android O, and only on Vivo, Oppo or Meizu ROMs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return RomUtil.isVivo() || RomUtil.isOppo() || RomUtil.isMeizu();
        } else {
            return false;
        }
    }

    private static boolean isBlacklistedModel(String model) {
        return !TextUtils.isEmpty(model) && (model.toLowerCase().contains("x9s") || model.toLowerCase().contains("y75a"));
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
