package com.app.core;

import android.content.Context;

import com.melrevik.libclean.SecurityAppInfo;

/**
 * The device's emulator state for the log header: 1 for an emulator, 0 for a real device.
 */
public final class EmulatorUtils {

    private EmulatorUtils() {
    }

    public static Integer getEmulatorState(Context context) {
        return SecurityAppInfo.isEmulator(context) ? 1 : 0;
    }
}
