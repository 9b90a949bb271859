package com.app.core;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Process, size-text and clipboard helpers: the name of this process and package, whether this is
 * the main process, byte counts as text ("12.3MB"), the clipboard text and the running apps.
 */
public final class PackageWhitelist {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private PackageWhitelist() {
    }

    private static Application application() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Application) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Name of the running process, such as "com.example" or "com.example:remote".
     */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The app's package: the process name without a ":suffix".
     */
    public static String getCurrentPackage() {
        String process = getProcessName();
        if (process == null) {
            return "";
        }
        int colon = process.indexOf(':');
        return colon < 0 ? process : process.substring(0, colon);
    }

    /**
     * True in the app's main process, where the start-up work runs.
     */
    public static boolean isEnabled() {
        String process = getProcessName();
        return !TextUtils.isEmpty(process) && process.indexOf(':') < 0;
    }

    /**
     * A byte count with one decimal and its unit, such as "12.3MB".
     */
    public static String format(long bytes) {
        return formatWithSuffix(bytes, "%.1f");
    }

    /**
     * A byte count in the largest unit under 1024, its number written with the given format
     * (such as "%.1f"), then the unit.
     */
    public static String formatWithSuffix(long bytes, String numberFormat) {
        double value = bytes;
        int unit = 0;
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, numberFormat, value) + UNITS[unit];
    }

    public static String formatWithUnit(long bytes, String numberFormat) {
        return formatWithSuffix(bytes, numberFormat);
    }

    /**
     * The text on the clipboard, or null when it holds none.
     */
    public static String getWhitelistedPackage(Context context) {
        ClipboardManager clipboard = context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /**
     * Empties the clipboard.
     */
    public static void refresh(Context context) {
        ClipboardManager clipboard = context == null ? null : (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboard.clearPrimaryClip();
        } else {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    public static void copyToClipboard(String text) {
        Application app = application();
        ClipboardManager clipboard = app == null ? null : (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Packages of the other apps that may be running: the user's apps the installed-app cache holds,
     * less those in the stopped state.
     */
    public static List<String> getRunningPackages(Context context) {
        List<String> packages = new ArrayList<>();
        if (context == null) {
            return packages;
        }
        for (InstalledApp app : InstalledAppManager.getInstance().getFilteredApps(true).values()) {
            if ((app.flags & ApplicationInfo.FLAG_STOPPED) == 0 && !app.packageName.equals(context.getPackageName())) {
                packages.add(app.packageName);
            }
        }
        return packages;
    }
}
