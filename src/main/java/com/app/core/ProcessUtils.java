package com.app.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Process and package facts: the packages a memory clean must leave alone, the current process,
 * versions and size texts.
 */
public class ProcessUtils {

    private static final Pattern PACKAGE_NAME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z][a-zA-Z0-9_]*)+$");

    private static final String[] SYSTEM_WHITELIST = {
            "android",
            "system",
            "com.android.systemui",
            "com.android.phone",
            "com.android.settings",
            "com.android.providers.settings",
            "com.android.providers.media",
            "com.android.bluetooth",
            "com.android.nfc",
            "com.google.android.gms",
            "com.google.android.gsf",
    };

    /**
     * System packages that are never killed. A new, modifiable list on each call.
     */
    public static List<String> getWhitelist() {
        return new ArrayList<>(Arrays.asList(SYSTEM_WHITELIST));
    }

    /**
     * This app, the default launcher and the current input method, as far as they can be found.
     */
    public static List<String> getExtraWhitelist() {
        List<String> packages = new ArrayList<>();
        Context context = AppContextHolder.getContext();
        try {
            packages.add(context.getPackageName());
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo launcher = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
            if (launcher != null && launcher.activityInfo != null) {
                packages.add(launcher.activityInfo.packageName);
            }
            String inputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (!TextUtils.isEmpty(inputMethod)) {
                int slash = inputMethod.indexOf('/');
                packages.add(slash > 0 ? inputMethod.substring(0, slash) : inputMethod);
            }
        } catch (Throwable ignored) {
        }
        return packages;
    }

    /**
     * True in the process named after the package, the one without a ":suffix".
     */
    public static boolean isMainProcess() {
        Context context = AppContextHolder.getContext();
        String processName = currentProcessName(context);
        return processName == null || processName.equals(context.getPackageName());
    }

    private static String currentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * True for a dotted Java-style package name such as "com.example.app".
     */
    public static boolean isPackageNameValid(String name) {
        return !TextUtils.isEmpty(name) && PACKAGE_NAME.matcher(name).matches();
    }

    public static String getAppVersionName(Context context) {
        String versionName = PackageUtils2.getVersionName(context);
        return versionName == null ? "" : versionName;
    }

    public static String formatSize(long bytes) {
        return StorageUtils.formatSize(bytes);
    }

    public static String formatFileSize(long bytes) {
        return StorageUtils.formatSize(bytes);
    }

    /**
     * A byte count as the size text download records keep: two decimals and KB, MB or GB, such as
     * "12.50MB".
     */
    public static String parseFileLength(long bytes) {
        if (bytes >= 1024L * 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
        }
        if (bytes >= 1024L * 1024) {
            return String.format(Locale.ENGLISH, "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.ENGLISH, "%.2fKB", bytes / 1024.0);
    }
}
