/*
 * Queries installed packages through PackageManager and classifies them as system or third-party.
 * queryPackages fetches the full list once and, for the filtered modes, keeps only entries passing
 * isSystemApp or isThirdPartyApp. Lookup failures turn into an empty list, an empty string or
 * false rather than exceptions.
 */
package com.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PackageScanner {
    /**
     * Selectors for queryPackages: all packages, system ones only, or third-party ones only.
     */
    private static final int FILTER_ALL = 1;
    private static final int FILTER_SYSTEM = 2;
    private static final int FILTER_THIRD_PARTY = 3;

    public static List<PackageInfo> getAllPackages(Context context) {
        return queryPackages(context, FILTER_ALL);
    }

    private static List<PackageInfo> queryPackages(Context context, int type) {
        List<PackageInfo> packages = Collections.emptyList();
        // A null context yields an immutable empty list, as does a failed query below, so callers
        // must not add to the result.
        if (context == null) return packages;

        try {
            packages = context.getPackageManager().getInstalledPackages(0);
        } catch (Exception e) {
            // ignore
        }

        // The unfiltered mode returns the manager's list directly, without copying it.
        if (type == FILTER_ALL) return packages;

        List<PackageInfo> filtered = new LinkedList<>();
        for (PackageInfo pkg : packages) {
            ApplicationInfo appInfo = pkg.applicationInfo;
            if (type == FILTER_SYSTEM && isSystemApp(appInfo)) {
                filtered.add(pkg);
            } else if (type == FILTER_THIRD_PARTY && isThirdPartyApp(appInfo)) {
                filtered.add(pkg);
            }
        }
        return filtered;
    }

    public static List<PackageInfo> getThirdPartyPackages(Context context) {
        return queryPackages(context, FILTER_THIRD_PARTY);
    }

    public static String getVersionName(Context context, String packageName) {
        // A null context, an empty name, an unknown package or any other throwable all produce an
        // empty string.
        if (context == null || TextUtils.isEmpty(packageName)) return "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (Throwable ignored) {
            return "";
        }
    }

    public static boolean isSystemApp(ApplicationInfo appInfo) {
        if (appInfo == null) return false;
        // Updated system apps count as system even though their update was installed later.
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
            || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    public static boolean isSystemPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return false;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            return isSystemApp(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isThirdPartyApp(ApplicationInfo appInfo) {
        // Third-party means not a system app and not under one of the listed vendor package
        // prefixes, matched as plain string prefixes.
        if (appInfo == null || isSystemApp(appInfo)) return false;
        String pkg = appInfo.packageName;
        return !(pkg.startsWith("com.huawei") || pkg.startsWith("com.vivo")
            || pkg.startsWith("com.oppo") || pkg.startsWith("com.miui")
            || pkg.startsWith("com.gionee"));
    }
}
