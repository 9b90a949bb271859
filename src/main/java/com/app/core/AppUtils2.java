package com.app.core;

import android.content.Context;

import com.melrevik.libclean.mode.AppInfo;

public class AppUtils2 {

    public static boolean containsChinese(String text) {
        return DeviceInfoUtils.containsChinese(text);
    }

    public static AppInfo getPackageArchiveAppInfo(Context context, String apkPath) {
        return AppLauncher.parseApkInfo(context, apkPath);
    }

    /**
     * The keyed coding of the cleaning database is the product's own hidden scheme and is not
     * written here: no coded value is produced, so callers skip their database lookups.
     */
    public static String encodeXorBase64WithKey(String text, String key) {
        return null;
    }
}
