package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own activities (from {@link AppContextHolder}'s tracking) and other installed apps.
 */
public class ApplicationUtils {

    /**
     * The app's alive activities, oldest first; a copy.
     */
    public static List<Activity> getActivityList() {
        return new ArrayList<>(AppContextHolder.getInstance().getCreatedActivities());
    }

    /**
     * True while any activity of the app is alive.
     */
    public static boolean hasActivities() {
        return !AppContextHolder.getInstance().isStackEmpty();
    }

    /**
     * True while any activity of the app is started, that is on screen.
     */
    public static boolean isAppVisible() {
        return ActivityUtils3.isAppForeground();
    }

    /**
     * The fully qualified class name of the app's top activity, "" when none is started.
     */
    public static String getTopActivityName(Context context) {
        Activity top = ActivityUtils3.getTopActivity();
        return top == null ? "" : top.getClass().getName();
    }

    /**
     * One line per alive activity, oldest first, for crash reports.
     */
    public static String dumpActivityStack() {
        StringBuilder dump = new StringBuilder();
        for (Activity activity : getActivityList()) {
            dump.append(activity.getClass().getName());
            if (activity.isFinishing()) {
                dump.append(" (finishing)");
            }
            dump.append('\n');
        }
        return dump.toString();
    }

    public static Drawable getAppIcon(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return AppContextHolder.getContext().getPackageManager().getApplicationIcon(packageName);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The installed package's info, null when it is not installed.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return AppContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the system uninstall dialog for the package.
     *
     * @return false when the package is not installed or the dialog could not be opened
     */
    public static boolean uninstallPackage(Activity activity, String packageName) {
        if (activity == null || getPackageInfo(packageName) == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
