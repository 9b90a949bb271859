package com.app.core;

import java.lang.reflect.Field;

public final class SdkIntHolder {
    /**
     * Value used when the SDK level of the current platform could not be determined.
     */
    public static final int SDK_UNKNOWN = 0;

    /**
     * The SDK level is read once when the class loads. SDK_UNKNOWN (0) means the read failed.
     */
    private static final int SDK_INT = readSdkInt();
    private static final boolean HAS_SDK_INT = SDK_INT != SDK_UNKNOWN;

    private SdkIntHolder() {
        // The constructor throws so the class cannot be instantiated, even through reflection.
        throw new IllegalStateException("No instances!");
    }

    /**
     * Returns an integer constant containing the value of {@code Build.VERSION.SDK_INT}, or {@code
     * SdkIntHolder.SDK_UNKNOWN} if the API level could not be determined.
     */
    public static int getSdkInt() {
        return SDK_INT;
    }

    /** Returns true if the {@link android.os.Build.VERSION#SDK_INT} field exists on this device. */
    public static boolean hasSdkInt() {
        return HAS_SDK_INT;
    }

    /** Returns the current SDK level or SDK_UNKNOWN. */
    private static int readSdkInt() {
        try {
            // Reflection lets this class load off Android. Any failure here yields SDK_UNKNOWN.
            Class<?> buildVersionClass = Class.forName("android.os.Build$VERSION");
            Field sdkIntField = buildVersionClass.getField("SDK_INT");
            return sdkIntField.getInt(null);
        } catch (Exception e) {
            // We are not on Android or the Field does not exist: do nothing.
        }
        return SDK_UNKNOWN;
    }
}
