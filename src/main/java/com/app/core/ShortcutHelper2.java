/*
 * Finds the desktop shortcuts table of the current home launcher and checks whether a shortcut
 * with a given title has an intent that contains a keyword. The content URI is built from a
 * launcher settings provider authority found by scanning installed packages for a provider guarded
 * by a launcher read permission, with a default authority when nothing matches. The URI is worked
 * out once and kept in a static field for later lookups.
 */
package com.app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

/**
 * 查询Launcher桌面快捷方式的工具类
 */

public class ShortcutHelper2 {

    /**
     * Holds a whole favorites content URI string, not just an authority, and is shared by all
     * callers.
     */
    private static String cachedAuthority;

    public static String getLauncherFavoritesUri(Context context) {
        // Worked example: if no provider uses the generic launcher permission, the home package
        // name plus ".permission.READ_SETTINGS" is tried, and if that also finds nothing, the
        // default launcher3 settings authority is used.
        String authority = getLauncherSettingsAuthority(context);
        if (authority == null || authority.trim().equals("")) {
            authority = findAuthorityWithPermission(context, getHomePackageName(context)
                    + ".permission.READ_SETTINGS");
        }
        return "content://" + (TextUtils.isEmpty(authority) ? "com.android.launcher3.settings" : authority) + "/" +
                "favorites?notify=true";
    }

    public static String getLauncherSettingsAuthority(Context context) {
        // Looks for a provider guarded by the generic launcher read-settings permission.
        return findAuthorityWithPermission(context, "com.android.launcher" +
                ".permission.READ_SETTINGS");
    }


    /**
     * 获取默认的桌面Package
     */
    public static String getHomePackageName(Context context) {
        String launcherPackageName = "";
        if (context != null) {
            // A MAIN intent with the HOME category resolves to the current home activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resInfo = null;
            try {
                resInfo = context.getPackageManager().resolveActivity(intent, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resInfo != null && resInfo.activityInfo != null) {
                // A package named "android" is treated as no launcher at all, so the caller gets
                // an empty string.
                if (resInfo.activityInfo.packageName.equals("android")) {
                    launcherPackageName = "";
                } else {
                    launcherPackageName = resInfo.activityInfo.packageName;
                }
            }
        }
        return launcherPackageName;
    }

    /**
     * 根据权限找到Launcher的provider authority.
     */
    public static String findAuthorityWithPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return "";
        }
        if (context == null) {
            // A null context falls back to the application context from the holder.
            context = AppContextHolder.getContext();
        }
        List<PackageInfo> packaInfos;
        try {
            // Passing GET_PROVIDERS is what fills in each package's providers array; without it
            // the loop would find nothing.
            packaInfos = context.getPackageManager().getInstalledPackages
                    (PackageManager.GET_PROVIDERS);
            if (packaInfos == null) {
                return "";
            }
            for (PackageInfo info : packaInfos) {
                ProviderInfo[] providers = info.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        // A provider matches through either its read or write permission, and its
                        // authority must contain ".launcher.settings"; the first match wins.
                        if (permission.equals(provider.readPermission)
                                || permission.equals(provider.writePermission)) {
                            if (!TextUtils.isEmpty(provider.authority) && provider.authority
                                    .contains(".launcher.settings")) {
                                return provider.authority;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the scan gives an empty string, just as finding nothing does.
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 判断桌面上是否存在指定标题、且intent包含关键字的快捷方式
     */
    public static boolean isShortcutExist(Context context, String appName, String keyword) {
        boolean result = false;
        // A missing context or an empty title means no query is made and the result is false.
        if (context == null || TextUtils.isEmpty(appName)) {
            return result;
        }

        // The URI is worked out only while the cache is empty, so later calls reuse the first
        // result.
        if (TextUtils.isEmpty(cachedAuthority)) {
            cachedAuthority = getLauncherFavoritesUri(context);
        }

        ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        if (!TextUtils.isEmpty(cachedAuthority)) {
            try {
                Uri uri = Uri.parse(cachedAuthority);
                String[] projection = new String[]{"title", "intent"};
                String selection = "title=?";
                String[] selectionArgs = new String[]{appName};
                // Rows are filtered by exact title through a bound argument.
                c = cr.query(uri, projection, selection, selectionArgs, null);
                if (c == null) {
                    String old = null;
                    // Only on vivo devices is a second, fixed favorites URI tried when the first
                    // query returns no cursor.
                    if ("vivo".equalsIgnoreCase(Build.BRAND)) {
                        old = "content://com.bbk.launcher2.settings/favorites";
                        c = cr.query(Uri.parse(old), projection, selection,
                                selectionArgs, null);
                    }
                    if (c != null) {
                        // The cache is replaced only if the fallback URI was queried and gave a
                        // cursor.
                        cachedAuthority = TextUtils.isEmpty(old) ? cachedAuthority : old;
                    }
                }
                if (c != null && c.getCount() > 0) {
                    while (c.moveToNext()) {
                        String intent = null;
                        try {
                            // Column 1 is "intent" because of the projection order above.
                            intent = c.getString(1);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // The first row whose intent text contains the keyword ends the scan with
                        // true.
                        if (intent != null && intent.contains(keyword)) {
                            result = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Query failures are logged and leave the result false.
                Logger.error("isShortCutExist", e.getMessage());
            } finally {
                // The cursor is closed on every path, including the fallback one and after an
                // exception.
                if (c != null) {
                    c.close();
                }
            }
        }
        return result;
    }

}
