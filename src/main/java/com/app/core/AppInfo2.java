/*
 * Reads this app's own package data from PackageManager: the version code and name, manifest
 * meta-data values, and a system-package check. Both version getters go through getPackageInfo,
 * then keep the first usable result in static fields for the rest of the process, so later calls
 * skip PackageManager. Each public getter returns the caller's default on a null context or a
 * failed lookup instead of throwing, and the failure is logged.
 */
package com.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 应用包信息工具类
 * 
 * 负责应用的版本信息和包管理功能。
 * 主要功能：
 * 1. 应用版本信息获取（版本号、版本名）
 * 2. Android Manifest 元数据读取
 * 3. 包信息查询和验证
 * 
 */
public class AppInfo2 {
    
    private static final String TAG = AppInfo2.class.getSimpleName();
    
    /**
     * Process-wide caches that are filled on the first successful lookup and never cleared; an
     * empty name or a code of 0 counts as not cached.
     */
    private static String cachedVersionName;
    private static int cachedVersionCode;

    public static int getVersionCode(Context context, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        // A real versionCode of 0 cannot be told apart from "unset", so such a package is queried
        // again on every call.
        if (cachedVersionCode != 0) {
            return cachedVersionCode;
        }
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            cachedVersionCode = packageInfo.versionCode;
            return cachedVersionCode;
        } else {
            return defaultValue;
        }
    }

    public static String getVersionName(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo != null) {
            cachedVersionName = packageInfo.versionName;
            return cachedVersionName;
        } else {
            return defaultValue;
        }
    }

    public static String getManifestMetaData(Context context, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // When the manifest declares no meta-data, metaData is null and this line throws; that
            // exception is caught below like any lookup failure and yields defaultValue.
            // Non-string values such as integers are returned through toString.
            Object value = info.metaData.get(key);
            return value != null ? value.toString() : defaultValue;
        } catch (Exception e) {
            LogFactory.getLogger(TAG).error(e, "getManifestMetaData error with key: %s", key);
            return defaultValue;
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogFactory.getLogger(TAG).error(e, "getPackageInfo error");
            return null;
        }
    }

    public static boolean isPackageValid(Context context) {
        // Checks with PackageScanner whether the app's own package name is a system package;
        // context must be non-null because it is dereferenced directly.
        return PackageScanner.isSystemPackage(context, context.getPackageName());
    }
}
