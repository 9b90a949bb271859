package com.app.core;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Second phase of the big-file scan: the files of 1 MiB up to 10 MiB that have no extension
 * (the collector's included paths) are told apart by their first bytes; pictures are recorded.
 */
public class ScanTaskTwo extends MediaCacheTask {

    public ScanTaskTwo(@NonNull TaskContext<?> request, int taskId, ScanDataCollector cache) {
        super(request, taskId, cache);
    }

    @Override
    public void execute() {
        if (mediaCache == null || mediaCache.getIncludedPaths() == null) {
            return;
        }
        List<String> paths = new ArrayList<>(mediaCache.getIncludedPaths());
        for (String path : paths) {
            String header = MediaScanPaths.readFileHeader(path);
            if (MediaTypeHelper.getImageTypeFromSignature(header) != null) {
                File file = new File(path);
                mediaCache.put(new ScanItem3(path, file.getName(), 1, file.length()), taskId);
            }
        }
        mediaCache.clearIncludedPaths();
    }
}
