/*
 * Static helpers that ask the Android PackageManager about this app, other installed packages and
 * APK files on disk. Most lookups catch exceptions and fall back to a sentinel: an empty string, 0
 * or -1 for version codes, null for icons, false for checks. getAppName and getApkIcon have no try
 * block, so their failures reach the caller. The WebView version is cached in a static field after
 * its first successful lookup.
 */
package com.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

public class PackageUtils2 {

    private static final String TAG = "PackageUtils";
    /**
     * Returned by getVersionCodeOf for a blank name or a failed lookup, unlike getVersionCode,
     * which falls back to 0.
     */
    private static final int NO_VERSION = -1;
    /**
     * Shared static cache; it stays null or empty until a lookup succeeds, so a failed lookup is
     * retried on the next call.
     */
    private static String webViewVersion;

    private PackageUtils2() {
    }

    /**
     * 获取应用的版本号
     *
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        // Reads this app's versionCode through the private getPackageInfo with flag 0; a null
        // context or a failed lookup gives 0.
        if (context == null) {
            return 0;
        }
        PackageInfo packageInfo = getPackageInfo(context.getApplicationContext());
        if (packageInfo != null) {
            return packageInfo.versionCode;
        }
        return 0;
    }
    public static String getInstalledPackageNames(Context context) {
        if (context == null) {
            return "";
        }
        String packageNames = "";
        try {
            // Flag 0 requests no extra package details; only packageName is read.
            List<PackageInfo> packageInfoList = context.getApplicationContext().getPackageManager().getInstalledPackages(0);
            if (packageInfoList != null && !packageInfoList.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < packageInfoList.size(); i++) {
                    final PackageInfo src = packageInfoList.get(i);
                    builder.append(src.packageName);
                    builder.append(",");
                }

                // Every name is followed by a comma, so the last one is dropped: ["a", "b"]
                // becomes "a,b". An empty or null list returns "".
                int length = builder.length();
                if (length > 0) {
                    builder.deleteCharAt(length - 1);
                    packageNames = builder.toString();
                }
            }
        } catch (Exception t) {
            t.printStackTrace();
        }

        return packageNames;
    }

    /**
     * 获取应用的版本号
     * @param packageName 应用包名
     * @return 版本号和版本名称
     */
    public static String getVersionJson(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        String version = "";
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            // Produces e.g. {"versionCode":3,"versionName":"1.2"}; org.json drops a key whose
            // value is null, so a missing versionName leaves only versionCode. An uninstalled
            // package throws NameNotFoundException and yields "".
            JSONObject object = new JSONObject();
            object.put("versionCode", info.versionCode);
            object.put("versionName", info.versionName);
            version = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * 获取应用的名字
     *
     * @return 应用的名字
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // The label comes from this app's ApplicationInfo; PackageManager failures propagate to
        // the caller.
        return context.getApplicationContext().getApplicationInfo().loadLabel(packageManager).toString();
    }

    private static PackageInfo getPackageInfo(Context context) {
        return getPackageInfo(context, 0);
    }

    /**
     * 获取应用的包名
     */
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        String packageName = "";
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            // Looks up the context's own package and returns the name from the result; both catch
            // blocks leave "" on failure.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            packageName = info.packageName;
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    private static PackageInfo getPackageInfo(Context context, int flag) {
        if (context == null) {
            return null;
        }
        try {
            // Uses the passed context's PackageManager directly; any exception, including
            // NameNotFoundException, becomes null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flag);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * 获取 webview 版本号
     *
     * @return webview 版本号
     */
    public static String getWebViewVersion(Context context) {
        if (context == null) {
            return "";
        }
        // A null or empty cache triggers a fresh lookup; a cached value is returned without
        // querying the PackageManager again.
        if (!TextUtils.isEmpty(webViewVersion)) {
            return webViewVersion;
        }
        try {
            PackageManager manager = context.getPackageManager();
            // If this package is absent, the exception is caught and the unchanged cache is
            // returned, which may be null.
            PackageInfo info = manager.getPackageInfo("com.google.android.webview", 0);
            webViewVersion = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webViewVersion;
    }

    /**
     * 获取apk中的icon
     */
    public static Drawable getApkIcon(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        // A null context, blank path, unparsable archive or missing applicationInfo each return
        // null.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo == null) {
                return null;
            }
            // Pointing both source paths at the archive lets loadIcon read the icon from the APK
            // file rather than from an installed package.
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            return appInfo.loadIcon(packageManager);
        }
        return null;
    }

    /**
     * 获取应用的版本号
     *
     * @param packageName 包名
     * @return 版本号
     */
    public static int getVersionCodeOf(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return NO_VERSION;
        }
        int version = NO_VERSION;
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            version = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取应用版本号名称
     *
     * @return 版本名称
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        String versionName = "";
        PackageInfo packageInfo = getPackageInfo(context.getApplicationContext());
        if (packageInfo != null) {
            // May still return null when the package has no versionName; only a failed lookup
            // gives "".
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    /**
     * 获取应用版本号名称
     *
     * @param packageName 包名
     * @return 版本名称
     */
    public static String getVersionNameOf(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        String version = "";
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 判断apk是否已安装
     *
     * @param pkgName 应用包名
     * @return 是否已安装
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        boolean isInstalled = false;
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            // Presence is decided only by whether the lookup throws; GET_ACTIVITIES just adds
            // activity data that is discarded.
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    // 检查信息是否完整
    public static boolean isApkValid(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // true means only that the archive could be parsed; nothing else about the APK is
            // checked.
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
