/*
 * Tracks the packages of APK files with a timestamp and announces install and removal changes as
 * app-local broadcasts. addPendingPackage reads the package name from an APK and records it.
 * broadcastPendingAdded later sends PACKAGE_ADDED through LocalBroadcastManager for recorded
 * packages that are now installed, and drops stale ones. broadcastRemoved sends PACKAGE_REMOVED
 * for known user apps no longer installed, and registerPackageReceiver attaches receivers to the
 * same local manager.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PackageMonitor {
    public static final String SCHEME_PACKAGE = "package";
    /**
     * Maps a package name to the time it was recorded in ms. It is a ConcurrentHashMap, so the
     * sweep can remove entries while others are added.
     */
    private static Map<String, Long> pendingPackages = new ConcurrentHashMap();

    public static void removePendingPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            pendingPackages.remove(packageName);
        }
    }

    static Map getPendingPackages() {
        return pendingPackages;
    }

    static boolean isInstalledPackage(String packageName) {
        return hasInstalledPackage(packageName);
    }

    public static void addPendingPackage(String apkPath) {
        if (!TextUtils.isEmpty(apkPath)) {
            String packageNameFromApk = getPackageNameFromApk(apkPath);
            if (!TextUtils.isEmpty(packageNameFromApk)) {
                // Recording the same package again overwrites its time, restarting its age.
                pendingPackages.put(packageNameFromApk, Long.valueOf(System.currentTimeMillis()));
            }
        }
    }

    public static void broadcastPendingAdded() {
        if (pendingPackages.size() > 0) {
            // An installed entry is not removed after its broadcast, so every later call repeats
            // it until the entry ages out or removePendingPackage drops it.
            BackgroundExecutor.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    long currentTimeMillis = System.currentTimeMillis();
                    Iterator it = PackageMonitor.getPendingPackages().entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        // 超过10分钟的记录不再跟踪
                        if (currentTimeMillis - BaseActivityHelper.unboxLong((Long) entry.getValue()) >= 600000) {
                            it.remove();
                        } else {
                            String packageName = (String) entry.getKey();
                            if (PackageMonitor.isInstalledPackage(packageName)) {
                                // Uri.fromParts gives data of the form package:name, the same
                                // shape as the platform's package intents.
                                LocalBroadcastManager.getInstance(AppHolder.getContext()).sendBroadcast(new Intent("android.intent.action.PACKAGE_ADDED", Uri.fromParts(PackageMonitor.SCHEME_PACKAGE, packageName, (String) null)));
                            }
                        }
                    }
                }
            });
        }
    }

    private static String getPackageNameFromApk(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        PackageInfo packageInfo = null;
        try {
            // Any failure, including an unparsable file, yields null, and addPendingPackage then
            // records nothing.
            packageInfo = AppHolder.getContext().getPackageManager().getPackageArchiveInfo(apkPath, 256);
        } catch (Throwable e) {
        }
        if (packageInfo != null) {
            return packageInfo.packageName;
        }
        return null;
    }

    public static void broadcastRemoved() {
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // Each user app known to InstalledAppManager that the package manager no longer
                // reports gets a removal broadcast, on every call.
                Set<String> keySet = InstalledAppManager.getInstance().getUserApps().keySet();
                if (keySet.size() > 0) {
                    for (String packageName : keySet) {
                        if (!TextUtils.isEmpty(packageName) && !PackageMonitor.isInstalledPackage(packageName)) {
                            LocalBroadcastManager.getInstance(AppHolder.getContext()).sendBroadcast(new Intent("android.intent.action.PACKAGE_REMOVED", Uri.fromParts(PackageMonitor.SCHEME_PACKAGE, packageName, (String) null)));
                        }
                    }
                }
            }
        });
    }

    @SuppressLint({"PackageManagerGetSignatures"})
    private static boolean hasInstalledPackage(String packageName) {
        PackageInfo packageInfo = null;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // A thrown lookup, such as for an unknown package, counts as not installed; an
                // empty name also gives false.
                packageInfo = AppHolder.getContext().getPackageManager().getPackageInfo(packageName, 256);
            } catch (Throwable e) {
            }
            if (packageInfo != null) {
                return true;
            }
        }
        return false;
    }

    public static void registerPackageReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (broadcastReceiver != null && intentFilter != null) {
            // Receivers get only broadcasts sent through LocalBroadcastManager in this process,
            // such as those above, not system package broadcasts.
            LocalBroadcastManager.getInstance(AppHolder.getContext()).registerReceiver(broadcastReceiver, intentFilter);
        }
    }
}
