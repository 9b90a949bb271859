/*
 * Resolves an app's icon through one PackageManager, fetched from AppContextHolder on first use
 * and kept in a static field that both loaders share. Each loader returns the icon from the
 * package's ApplicationInfo. It falls back to a drawable resource when the package info is null or
 * unknown, when the icon is null, or when any step throws.
 */
package com.app.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zenretec.R;

public class AppIconLoader
{
    /**
     * Null until the first call of either loader fills it.
     */
    static PackageManager packageManager;

	public static Drawable getIconOrDefault(PackageInfo pi, int defaultDrawableId) {
        try {
            if (packageManager == null) {
                packageManager = AppContextHolder.getContext().getPackageManager();
            }
            if (pi != null) {
                ApplicationInfo applicationInfo = pi.applicationInfo;
                Drawable icon = applicationInfo.loadIcon(packageManager);
                if (icon != null) return icon;
            }
        } catch (Throwable ignored) {}

        return ContextCompat.getDrawable(AppContextHolder.getContext(), defaultDrawableId);
	}

    public static Drawable getAppIconOrDefault(String packageName) {
        return getPackageIcon(packageName, R.drawable.big_file_folder);
    }

    public static Drawable getPackageIcon(String pkgName, int defaultDrawableResId) {
        try {
            if (packageManager == null) {
                packageManager = AppContextHolder.getContext().getPackageManager();
            }
            // An unknown package name throws NameNotFoundException here, which the catch turns
            // into the default drawable.
            PackageInfo pi = packageManager.getPackageInfo(pkgName, PackageManager.GET_GIDS);
            Drawable icon = pi.applicationInfo.loadIcon(packageManager);
            if (icon != null) return icon;
        } catch (Throwable ignored) { }
        return AppContextHolder.getContext().getResources().getDrawable(defaultDrawableResId);
    }
}
