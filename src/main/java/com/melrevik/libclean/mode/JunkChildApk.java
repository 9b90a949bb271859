package com.melrevik.libclean.mode;

/**
 * An APK file found on the storage.
 */
public class JunkChildApk extends JunkChild {
    public ApkData mApkData;
}
