/*
 * Reports an installed package's cache, data and code sizes through one shared listener, choosing
 * the query method by platform level. queryAppSize is the entry point: it drops a null context or
 * empty package name, then on API 26 and above queries StorageStatsManager by the package's uid
 * for every storage volume, and below that calls the hidden PackageManager size method through
 * reflection with an observer callback. Results go to the OnBackListener given to setListener, so
 * the listener must be set before querying; with none set, results are dropped.
 */
package com.melrevik.libclean.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class AppSizeUtils {
    /**
     * Shared by every caller of the singleton, and read only when a result arrives, so the most
     * recently set listener receives all results, including callbacks from earlier queries.
     */
    private OnBackListener listener;

    /**
     * The instance is created once, when this holder class is first initialized on the first
     * getInstance call, under the JVM's class initialization locking.
     */
    private static class SingletonHolder {
        private static final AppSizeUtils INSTANCE = new AppSizeUtils();

        static AppSizeUtils getInstance() {
            return INSTANCE;
        }
    }

    private AppSizeUtils() {
    }

    public static AppSizeUtils getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 8.0以下获取包大小
     */
    public void getPackageSize(Context context, final String packageName) {
        // 通过java型反射获取应用大小的方法.
        try {
            // Looked up by name at runtime; if the method is absent or the invocation throws, the
            // exception is only printed and no callback fires.
            Method method = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            method.invoke(context.getPackageManager(), packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                    // The succeeded flag is not checked, so pStats is forwarded whatever its
                    // outcome.
                    if (listener != null)
                        listener.backData(packageName, pStats.cacheSize, pStats.dataSize, pStats.codeSize);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 8.0及以上获取包大小
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void getSizeByStorageStats(Context context, String pkgName) {
        if (context == null) {
            return;
        }
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageStats storageStats = null;
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Each volume yields its own callback, so a device with two mounted volumes calls backData
        // twice for one query.
        List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
        for (StorageVolume volume : storageVolumes) {
            if (volume == null) {
                continue;
            }
            String uuidString = volume.getUuid();
            UUID uuid;
            try {
                // A null UUID string denotes the primary volume and maps to UUID_DEFAULT; a string
                // that is not a valid UUID skips that volume.
                uuid = uuidString == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidString);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                continue;
            }
            // Resolved again for each volume; for an unknown package this is -1 and the query is
            // still issued.
            int uid = getAppUid(context, pkgName);
            try {
                storageStats = storageStatsManager.queryStatsForUid(uuid, uid);
            } catch (IOException e) {
                storageStats = null;
                e.printStackTrace();
            }
            if (listener != null && storageStats != null) {
                listener.backData(pkgName, storageStats.getCacheBytes(), storageStats.getDataBytes(), storageStats.getAppBytes());
            }
        }
    }

    public AppSizeUtils setListener(OnBackListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Returns the package's uid, or -1 when the package is not installed or the lookup throws.
     */
    public int getAppUid(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            return applicationInfo.uid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void queryAppSize(Context context, String pkgName) {
        if (null == context || TextUtils.isEmpty(pkgName)) {
            return;
        }
        // API 26 is Android 8.0, matching the @RequiresApi guard on getSizeByStorageStats.
        if (Build.VERSION.SDK_INT >= 26) {
            getSizeByStorageStats(context, pkgName);
        } else
            getPackageSize(context, pkgName);
    }

    public interface OnBackListener {
        /**
         * Sizes are in bytes, passed as cache, data and code (app) bytes in that order.
         */
        void backData(String pkg, long cache, long data, long code);
    }
}
