/*
 * Builds and caches records of the device's installed packages. The record maps are filled lazily:
 * a getter that finds its map empty runs refreshApps. refreshApps asks PackageManager for every
 * package, or runs a shell listing when that answer is short or fails, and turns each package into
 * an InstalledApp. Each app is sorted into a system or user map by FLAG_SYSTEM, and the maps are
 * published by swapping their references. A Handler is told when loading finishes and when putApp
 * or removeApp change the cache. If versions look inconsistent, a background task rewrites version
 * codes and publishes the maps again.
 */
package com.app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;

import com.zenretec.library.datacenter.model.InstalledApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"all"})
public class InstalledAppCache {
    private static final String TAG = "n";
    private static final String ANDROID_PACKAGE = "android";
    // Filled by the static initializer with this app's own package and one fixed package. Only
    // refreshApps checks it, so loadApp still resolves these names.
    private static final HashSet<String> excludedPackages = new HashSet();
    // Shared by all instances: the fingerprints of the "android" package, loaded lazily. It stays
    // null until a load succeeds.
    private static volatile HashSet<String> systemSignatures = null;
    private final Handler handler;
    // A zero-length array used only as the monitor for loading the signatures. It is separate from
    // the instance monitor that the synchronized refreshApps holds.
    private final byte[] lock = new byte[0];
    // The maps are replaced whole by the setters after a scan and are not refilled in place, so a
    // reader sees either the old map or the complete new one. volatile makes each new reference
    // visible to other threads. After a scan with icons, userApps and userAppsWithIcons are the
    // same map object.
    private volatile ConcurrentHashMap<String, InstalledApp> allApps = new ConcurrentHashMap();
    private volatile ConcurrentHashMap<String, InstalledApp> systemApps = new ConcurrentHashMap();
    private volatile ConcurrentHashMap<String, InstalledApp> userApps = new ConcurrentHashMap();
    private volatile ConcurrentHashMap<String, InstalledApp> userAppsWithIcons = new ConcurrentHashMap();

    // The context is not kept. PackageManager access and size formatting go through
    // GlobalConfig.getContext() instead.
    public InstalledAppCache(Context context, Handler handler) {
        this.handler = handler;
    }

    // Shell fallback. Each output line looks like "package:<name>", and the name is
    // resolved through PackageManager. Never returns null, and a failure returns whatever was
    // collected up to that point.
    private List<PackageInfo> listPackagesViaShell(@NonNull PackageManager packageManager) {
        ArrayList<PackageInfo> list = new ArrayList<PackageInfo>();
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("pm list packages");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // indexOf returns -1 when a line has no colon, so +1 gives 0 and the whole line is
                // used as the package name.
                String pkg = line.substring(line.indexOf(':') + 1);
                // A name that fails to resolve is skipped and the scan continues.
                try {
                    list.add(packageManager.getPackageInfo(pkg, PackageManager.GET_SIGNATURES));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The output is read to its end before waitFor, so the child process cannot block on a
            // full pipe while this thread waits for it.
            process.waitFor();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // destroy runs in finally, so the process is released even when reading or resolving
            // throws.
            if (process != null) {
                process.destroy();
            }
        }
        return list;
    }

    // Double-checked load under lock. An empty result counts as not loaded, so the next call tries
    // again. Exceptions are swallowed, so the result may be null.
    private Set<String> getSystemSignatures() {
        try {
            if (systemSignatures == null || systemSignatures.isEmpty()) {
                synchronized (this.lock) {
                    if (systemSignatures == null || systemSignatures.isEmpty()) {
                        systemSignatures = SignatureUtils.getPackageSignatures(ANDROID_PACKAGE);
                    }
                }
            }
        } catch (Throwable throwable) {
            // empty catch block
        }
        return systemSignatures;
    }

    // Returns true when any fingerprint of the app is in the platform set. For example, app
    // fingerprints {A, B} against platform {B} give true. A null platform set gives false.
    // installedApp.signatures must be non-null; refreshApps sets it before calling.
    private boolean hasSystemSignature(InstalledApp installedApp) {
        try {
            Set signatures = this.getSystemSignatures();
            if (signatures != null) {
                for (String fingerprint : installedApp.signatures) {
                    if (!signatures.contains(fingerprint)) {
                        continue;
                    }
                    return true;
                }
            }
        } catch (Throwable throwable) {
            // empty catch block
        }
        return false;
    }

    // Matches only a RuntimeException with exactly this message whose cause is a
    // TransactionTooLargeException, the binder size failure. Any other failure leads to no shell
    // retry.
    private boolean isTransactionTooLarge(Throwable e) {
        return e instanceof RuntimeException && "Package manager has died".equals(e.getMessage()) && e.getCause() != null && e.getCause() instanceof TransactionTooLargeException;
    }

    @SuppressLint(value = {"NewApi"})
    private synchronized void refreshApps(final boolean requireIcons) {
        if (this.isLoaded()) {
            return;
        }
        final ConcurrentHashMap<String, InstalledApp> currentApps = new ConcurrentHashMap<String, InstalledApp>();
        final ConcurrentHashMap<String, InstalledApp> currentSystemApps = new ConcurrentHashMap<String, InstalledApp>();
        final ConcurrentHashMap<String, InstalledApp> currentUserApps = new ConcurrentHashMap<>();
        PackageManager packageManager = GlobalConfig.getContext().getPackageManager();
        // Without a PackageManager the method returns with the maps unchanged and sends no
        // message.
        if (packageManager == null) {
            return;
        }
        // Starts as an empty list. A failure other than the binder one leaves nothing to iterate,
        // so empty maps are published.
        List<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();
        try {
            packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
            int i = packageInfoList.size();
            // Ten or fewer packages is treated as a suspiciously short answer. The shell list
            // replaces it only if it is longer: for example, 8 from PackageManager against 150
            // from the shell uses the shell list.
            if (i <= 10) {
                List<PackageInfo> innerInfos = this.listPackagesViaShell(packageManager);
                if (innerInfos.size() > i) {
                    packageInfoList = innerInfos;
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
            if (this.isTransactionTooLarge(ignored)) {
                packageInfoList = this.listPackagesViaShell(packageManager);
            }
        }
        int iconLoadedCount = 0;
        for (PackageInfo packageInfo : packageInfoList) {
            // Skips null entries, entries without applicationInfo and excluded packages.
            if (packageInfo == null || packageInfo.applicationInfo == null || !this.isNotExcluded(packageInfo.applicationInfo.packageName)) {
                continue;
            }
            InstalledApp installedApp = new InstalledApp();
            installedApp.uid = packageInfo.applicationInfo.uid;
            installedApp.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            installedApp.versionName = packageInfo.versionName == null ? "" : packageInfo.versionName;
            // This is the raw version code. The background pass below may replace it.
            installedApp.versionCode = packageInfo.versionCode;
            installedApp.packageName = packageInfo.packageName;
            installedApp.flags = packageInfo.applicationInfo.flags;
            installedApp.lastUpdateTime = packageInfo.lastUpdateTime;
            installedApp.firstInstallTime = packageInfo.firstInstallTime;
            installedApp.requestedPermissions = packageInfo.requestedPermissions;
            installedApp.requestedPermissionsFlags = packageInfo.requestedPermissionsFlags;
            installedApp.signatures = new HashSet<String>();
            if (packageInfo.signatures != null) {
                for (int i = 0; i < packageInfo.signatures.length; ++i) {
                    // Each signing certificate is hashed by SignatureUtils into an MD5 fingerprint
                    // string. These strings are what hasSystemSignature compares against the
                    // platform set.
                    String fingerprint = SignatureUtils.md5Fingerprint(packageInfo.signatures[i].toByteArray());
                    installedApp.signatures.add(fingerprint);
                }
            }
            String apkPath = packageInfo.applicationInfo.sourceDir;
            if (apkPath != null) {
                File file = new File(apkPath);
                if (file.exists()) {
                    installedApp.totalFileSize = file.length();
                    installedApp.size = Formatter.formatFileSize(GlobalConfig.getContext(), installedApp.totalFileSize);
                }
                installedApp.storeLocation = apkPath;
                // 1 only when the path contains neither "/system/app" nor "/data/app". For
                // example, "/data/app/x/base.apk" gives 0.
                installedApp.store = !apkPath.contains("/system/app") && !apkPath.contains("/data/app") ? 1 : 0;
            }
            // When FLAG_SYSTEM is clear the entry is a user app, with flag 1.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                if (requireIcons) {
                    installedApp.iconDrawable = new SoftReference<Drawable>(packageInfo.applicationInfo.loadIcon(packageManager));
                    // The counter is checked before it is incremented (0 through 5), so only the
                    // first six user apps get a pre-scaled 90x90 bitmap; the rest keep only the
                    // drawable. Both are soft references and may be cleared under memory pressure.
                    if (iconLoadedCount <= 5) {
                        installedApp.iconBitmap = new SoftReference<Bitmap>(BitmapScaler.scale(installedApp.iconDrawable.get(), 90, 90));
                    }
                    iconLoadedCount++;
                }
                installedApp.flag = 1;
                // The system signature check runs only for user apps; system apps keep the default
                // value of the field.
                installedApp.isSignedWithSysSignature = this.hasSystemSignature(installedApp);
                currentUserApps.put(installedApp.packageName, installedApp);
            } else {
                installedApp.flag = 0;
                currentSystemApps.put(installedApp.packageName, installedApp);
            }
            currentApps.put(installedApp.packageName, installedApp);
        }
        // Icons are published only on request. A scan without icons leaves userAppsWithIcons
        // empty, so isLoaded stays false.
        this.setSystemApps(currentSystemApps);
        this.setUserApps(currentUserApps);
        this.setAllApps(currentApps);
        if (requireIcons) {
            this.setUserAppsWithIcons(currentUserApps);
        }
        // Sent after the first publish, before any background correction of version codes.
        if (this.handler != null) {
            this.handler.obtainMessage(InstalledAppManager.MSG_LOAD_INSTALLED_DONE).sendToTarget();
        }
        // The background task changes versionCode in place on the same InstalledApp objects that
        // were already published. Holders of the published maps therefore see the codes change one
        // by one, before the maps are swapped again.
        if (!PackageVersionHelper.areVersionsConsistent(packageInfoList)) {
            BackgroundExecutor.runOnBackground(new Runnable() {

                @Override
                public void run() {
                    for (InstalledApp app : currentUserApps.values()) {
                        if (app == null) {
                            continue;
                        }
                        app.versionCode = PackageVersionHelper.getVersionCodeOr(app.versionCode, app.packageName);
                    }
                    for (InstalledApp app : currentSystemApps.values()) {
                        if (app == null) {
                            continue;
                        }
                        app.versionCode = PackageVersionHelper.getVersionCodeOr(app.versionCode, app.packageName);
                    }
                    // allApps becomes a fresh map merged from the user and system maps. userApps
                    // and systemApps keep the same objects that were published earlier.
                    ConcurrentHashMap updateApps = new ConcurrentHashMap();
                    updateApps.putAll(currentUserApps);
                    updateApps.putAll(currentSystemApps);
                    InstalledAppCache.this.setSystemApps(currentSystemApps);
                    InstalledAppCache.this.setUserApps(currentUserApps);
                    InstalledAppCache.this.setAllApps(updateApps);
                    if (requireIcons) {
                        InstalledAppCache.this.setUserAppsWithIcons(currentUserApps);
                    }
                    // Called last, after the corrected maps are published.
                    PackageVersionHelper.enableVersionOverride();
                }
            });
        }
    }

    // The setters only swap references. The map passed in becomes shared and is not copied.
    private void setUserAppsWithIcons(ConcurrentHashMap<String, InstalledApp> concurrentHashMap) {
        this.userAppsWithIcons = concurrentHashMap;
    }

    private void setAllApps(ConcurrentHashMap<String, InstalledApp> concurrentHashMap) {
        this.allApps = concurrentHashMap;
    }

    private void setSystemApps(ConcurrentHashMap<String, InstalledApp> concurrentHashMap) {
        this.systemApps = concurrentHashMap;
    }

    private void setUserApps(ConcurrentHashMap<String, InstalledApp> concurrentHashMap) {
        this.userApps = concurrentHashMap;
    }

    private boolean isNotExcluded(String string) {
        return !excludedPackages.contains(string);
    }

    // An empty map triggers a scan without icons. The returned map is live: putApp and removeApp
    // change it directly.
    public ConcurrentHashMap<String, InstalledApp> getAllApps() {
        if (this.allApps.isEmpty()) {
            this.refreshApps(false);
        }
        return this.allApps;
    }

    @SuppressLint(value = {"NewApi"})
    public InstalledApp getApp(String packageName) {
        return this.loadApp(packageName, false);
    }

    // Classifies the app by FLAG_SYSTEM, as the scan does, and sets flag to match. The getters may
    // first run a full scan if their map is empty. A null app is ignored and no message is sent.
    public void putApp(String packageName, InstalledApp installedApp) {
        if (installedApp != null) {
            if ((installedApp.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                installedApp.flag = 1;
                this.getUserApps().put(packageName, installedApp);
            } else {
                installedApp.flag = 0;
                this.getSystemApps().put(packageName, installedApp);
            }
            this.getAllApps().put(packageName, installedApp);
            Message message = this.handler.obtainMessage(InstalledAppManager.MSG_APP_INSTALLED);
            message.obj = packageName;
            message.sendToTarget();
        }
    }

    @SuppressLint(value = {"NewApi"})
    public InstalledApp loadApp(String packageName, boolean forceRefresh) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        if (!forceRefresh) {
            InstalledApp cachedApp = this.getAllApps().get(packageName);
            if (cachedApp != null) {
                return cachedApp;
            }
        }
        try {
            PackageManager pm = GlobalConfig.getContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info != null && info.applicationInfo != null) {
                InstalledApp installedApp = new InstalledApp();
                installedApp.uid = info.applicationInfo.uid;
                installedApp.appName = info.applicationInfo.loadLabel(pm).toString();
                installedApp.versionName = info.versionName == null ? "" : info.versionName;
                installedApp.versionCode = PackageVersionHelper.getVersionCode(info);
                installedApp.packageName = info.packageName;
                installedApp.flags = info.applicationInfo.flags;
                installedApp.signatures = new HashSet<String>();
                if (info.signatures != null) {
                    for (int sigIdx = 0; sigIdx < info.signatures.length; ++sigIdx) {
                        String fingerprint = SignatureUtils.md5Fingerprint(info.signatures[sigIdx].toByteArray());
                        installedApp.signatures.add(fingerprint);
                    }
                }
                // Read by reflection. It stays 0 when the field lookup or read fails.
                int installLocation = 0;
                try {
                    Field field = info.getClass().getField("installLocation");
                    field.setAccessible(true);
                    installLocation = field.getInt(info);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                installedApp.canMove = installLocation;
                installedApp.isCanMoveGeted = true;
                installedApp.lastUpdateTime = info.lastUpdateTime;
                installedApp.firstInstallTime = info.firstInstallTime;
                String apkPath = info.applicationInfo.sourceDir;
                if (apkPath != null) {
                    File file = new File(apkPath);
                    if (file.exists()) {
                        installedApp.totalFileSize = file.length();
                        installedApp.size = Formatter.formatFileSize(GlobalConfig.getContext(), installedApp.totalFileSize);
                    }
                    installedApp.storeLocation = apkPath;
                    installedApp.store = !apkPath.contains("/system/app") && !apkPath.contains("/data/app") ? 1 : 0;
                }
                return installedApp;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    // Never triggers a scan, so it returns 0 before the first load.
    public int getAppCount() {
        return this.allApps == null ? 0 : this.allApps.size();
    }

    public ConcurrentHashMap<String, InstalledApp> getSystemApps() {
        if (this.systemApps.isEmpty()) {
            this.refreshApps(false);
        }
        return this.systemApps;
    }

    // requireIcons matters only when this map is empty: true runs a scan that loads the icons,
    // false returns the user apps without icons.
    public ConcurrentHashMap<String, InstalledApp> getUserAppsWithIcons(boolean requireIcons) {
        if (this.userAppsWithIcons.isEmpty()) {
            if (!requireIcons) {
                return this.getUserApps();
            }
            this.refreshApps(requireIcons);
        }
        return this.userAppsWithIcons;
    }

    public ConcurrentHashMap<String, InstalledApp> getUserApps() {
        if (this.userApps.isEmpty()) {
            this.refreshApps(false);
        }
        return this.userApps;
    }

    // An empty name gives false without touching the cache. Otherwise the lookup may run a full
    // scan first.
    public boolean containsApp(String packageName) {
        return !TextUtils.isEmpty(packageName) && this.getAllApps().containsKey(packageName);
    }

    // All four maps must be non-empty, including the icon map, which only a scan with icons fills.
    public boolean isLoaded() {
        return !this.allApps.isEmpty() && !this.userApps.isEmpty() && !this.systemApps.isEmpty() && !this.userAppsWithIcons.isEmpty();
    }

    // userAppsWithIcons is not touched here. After an icon scan it is the same object as userApps,
    // so the removal shows there too. The message is posted even when the package was not cached.
    public void removeApp(String packageName) {
        this.getAllApps().remove(packageName);
        this.getSystemApps().remove(packageName);
        this.getUserApps().remove(packageName);
        Message msg = this.handler.obtainMessage(InstalledAppManager.MSG_APP_REMOVED);
        msg.obj = packageName;
        msg.sendToTarget();
    }

    static {
        excludedPackages.add(GlobalConfig.getPackageName());
        excludedPackages.add("com.lenovo.gps");
    }
}
