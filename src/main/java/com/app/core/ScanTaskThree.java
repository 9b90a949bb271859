package com.app.core;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Second phase of the big-file scan: the files of 10 MiB or more that have no extension (the
 * collector's excluded paths) are told apart by their first bytes; videos and pictures are
 * recorded.
 */
public class ScanTaskThree extends MediaCacheTask {

    public ScanTaskThree(@NonNull TaskContext<?> request, int taskId, ScanDataCollector cache) {
        super(request, taskId, cache);
    }

    @Override
    public void execute() {
        if (mediaCache == null || mediaCache.getExcludedPaths() == null) {
            return;
        }
        List<String> paths = new ArrayList<>(mediaCache.getExcludedPaths());
        for (String path : paths) {
            String header = MediaScanPaths.readFileHeader(path);
            File file = new File(path);
            if (MediaTypeHelper.getVideoTypeFromSignature(header) != null) {
                mediaCache.put(new ScanItem3(path, file.getName(), 3, file.length()), taskId);
            } else if (MediaTypeHelper.getImageTypeFromSignature(header) != null) {
                mediaCache.put(new ScanItem3(path, file.getName(), 1, file.length()), taskId);
            }
        }
        mediaCache.clearExcludedPaths();
    }
}
