package com.app.core;

import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Lists installed non-system apps other than the self package as ScanItems, then adds usage stats,
 * and on Android O and later starts storage scanning through AppStorageTask.
 */
public class AppInfoScanTask extends BaseFileTask {

    private final BufferedScanCollector2 listener;

    public AppInfoScanTask(@NonNull @NotNull TaskContext<?> taskContext, int taskId, BufferedScanCollector2 listener) {
        super(taskContext, taskId);
        this.listener = listener;
    }

    private boolean isSelfPackage(String pkgName) {
        // The self package is whichever one equals AppHolder.getPackageName().
        return TextUtils.equals(AppHolder.getPackageName(), pkgName);
    }

    @Override
    public void execute() {
        PackageManager pkgManager = AppHolder.getContext().getPackageManager();
        if (pkgManager == null) {
            return;
        }

        List<ApplicationInfo> applicationInfos = pkgManager.getInstalledApplications(PackageManager.GET_META_DATA);
        if (applicationInfos == null) {
            return;
        }

        ArrayList<ScanItem> items = new ArrayList<>();
        //去除掉系统应用程序项
        for (ApplicationInfo info: applicationInfos) {
            if (info == null) {
                continue;
            }

            // Entries with no package name, the self package, and anything with FLAG_SYSTEM set
            // are dropped.
            if (TextUtils.isEmpty(info.packageName) ||  isSelfPackage(info.packageName) || (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }

            ScanItem item = new ScanItem();
            item.appName = info.name;
            item.type = info.uid;
            item.appName = info.loadLabel(pkgManager).toString();
            item.packageName = info.packageName;
            String sourceDir = info.sourceDir;
            if (null != sourceDir) {
                File apk = new File(sourceDir);
                // Fields here do not hold what their names say: lastModified gets the APK size in
                // bytes, path the formatted size and description the APK path. Later, size gets
                // foreground time and cacheSize the last-use time.
                if (apk.exists()) {
                    long size = apk.length();
                    item.lastModified = size;
                    item.path = SizeFormatter2.formatSize(size);
                }
                item.description = sourceDir;
            }

            item.icon = info.loadIcon(pkgManager);
            items.add(item);
        }

        collectUsageStats(items);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            collectStorageStats(items);
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private void collectUsageStats(ArrayList<ScanItem> items) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) AppHolder.getContext().getSystemService(Context.USAGE_STATS_SERVICE);
        long endTime = System.currentTimeMillis();
        // Covers 730 days: 1000 * 3600 * 24 * 730 = 63,072,000,000 ms. This stays in long
        // arithmetic because the first factor is 1000L.
        long startTime = endTime - 1000L * 3600L * 24 * 730;
        List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, startTime, endTime);
        for (UsageStats stat: usageStatsList) {
            if (stat == null || TextUtils.isEmpty(stat.getPackageName())) {
                continue;
            }
            // Foreground time from every yearly bucket of a package adds up in size, while
            // cacheSize keeps the latest last-used time.
            for (ScanItem item: items) {
                if (TextUtils.equals(item.packageName, stat.getPackageName())) {
                    item.size += stat.getTotalTimeInForeground();
                    item.cacheSize = Math.max(item.cacheSize, stat.getLastTimeUsed());
                    break;
                }
            }
        }
    }

    private ArrayList<UUID> getStorageUuids(List<StorageVolume> volumeList) {
        // A null or empty volume list returns null, and collectStorageStats then stops.
        if (volumeList == null || volumeList.size() == 0) {
            return null;
        }

        ArrayList<UUID> uuids = new ArrayList<>();
        String uuidStr = null;
        UUID curUuid = null;
        for (StorageVolume vol: volumeList) {
            if (vol == null) {
                continue;
            }
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.N) {
                uuidStr = vol.getUuid();
            }
            // A volume without a UUID string is the primary one and maps to
            // StorageManager.UUID_DEFAULT on O and later.
            if (uuidStr == null) {
                if (sdkInt >= Build.VERSION_CODES.O) {
                    curUuid = StorageManager.UUID_DEFAULT;
                }
            } else {
                try {
                    curUuid = UUID.fromString(uuidStr);
                } catch (IllegalArgumentException e) {
                    continue;
                }
            }
            uuids.add(curUuid);
        }

        return uuids;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void collectStorageStats(ArrayList<ScanItem> items) {
        StorageStatsManager storageStatsManager = (StorageStatsManager) AppHolder.getContext().getSystemService(Context.STORAGE_STATS_SERVICE);
        if (storageStatsManager == null) {
            return;
        }
        StorageManager storageManager = (StorageManager) AppHolder.getContext().getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return;
        }
        List<StorageVolume> volumeList = storageManager.getStorageVolumes();
        ArrayList<UUID> uuids = getStorageUuids(volumeList);
        if (uuids == null) {
            return;
        }
        int dataSize = items.size();
        // Fewer than 5 items go to a single AppStorageTask. Otherwise the list is cut into
        // getMode() slices, and the last slice takes the remainder: 23 items with mode 4 give
        // count 5 and slices [0,5), [5,10), [10,15), [15,23).
        if (dataSize < 5) {
            if (request != null) {
                request.submit(new AppStorageTask(request, taskId, listener, items, uuids, storageStatsManager));
            }
        } else {
            int mode = ScanManager.getMode();
            // A mode of zero or less submits nothing, which also avoids dividing by zero.
            if (mode <= 0) {
                return;
            }
            //每片数量
            int count = dataSize / mode;
            for (int i = 1; i <= mode; ++ i) {
                List<ScanItem> dataList;
                if (i == mode) {
                    // subList returns views of items. The backing list must not be structurally
                    // changed while the tasks read their slices.
                    dataList = items.subList(count * (i - 1), dataSize);
                } else {
                    dataList = items.subList(count * (i - 1), count * i);
                }
                if (request != null) {
                    request.submit(new AppStorageTask(request, taskId, listener, dataList, uuids, storageStatsManager));
                }
            }
        }
    }
}
