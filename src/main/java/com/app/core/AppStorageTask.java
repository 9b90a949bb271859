/*
 * Fills each app entry with its storage use as reported by StorageStatsManager, then publishes
 * every entry to the shared collector under this task's id.
 */
package com.app.core;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class AppStorageTask extends CacheTask {

    private List<ScanItem> apps;

    private final BufferedScanCollector2 resultMap;

    private final List<UUID> uuids;

    private StorageStatsManager statsManager;

    public AppStorageTask(@NonNull @NotNull TaskContext<?> request, int taskId, BufferedScanCollector2 resultMap, List<ScanItem> apps, List<UUID> uuids, StorageStatsManager statsManager) {

        super(request, taskId);

        this.apps=apps;
        this.resultMap=resultMap;
        this.uuids=uuids;
        this.statsManager=statsManager;
    }



    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void execute() {

        // If any input is missing, the task ends before anything is published.
        if(apps==null||resultMap==null|| uuids==null||statsManager==null)
            return;

        for(ScanItem scanItem:apps) {
            for (UUID uuid : uuids) {
                try {
                    // scanItem.type is passed as the uid. A failure for one volume leaves the
                    // item's earlier values in place, and the loop moves on.
                    StorageStats stats = statsManager.queryStatsForUid(uuid, scanItem.type);
                    long storageBytes = stats.getAppBytes();
                    long cacheSize = stats.getCacheBytes();
                    long dataSize = stats.getDataBytes();
                    // Each successful volume overwrites the previous result rather than adding to
                    // it, so the last successful UUID decides the value. For example, 10 MB app +
                    // 2 MB cache + 5 MB data gives 17 MB, stored raw in lastModified and as text
                    // in path.
                    long totalBytes = storageBytes + cacheSize + dataSize;
                    scanItem.lastModified=totalBytes;
                    scanItem.path= SizeFormatter2.formatSize(totalBytes);
                } catch (Throwable throwable) {
                }

            }
        }

        // Done in a second pass, so items are published only after all queries finish, including
        // items whose queries all failed.
        for(ScanItem scanItem:apps) {
            resultMap.put(scanItem,taskId);
        }

    }
}
