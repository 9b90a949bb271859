/*
 * File task base that records files of at least 1 MiB into a shared scan collector, keyed by the
 * task id. Below 10 MiB only files with audio or image extensions become items; from 10 MiB up,
 * files with video extensions are added too. Each item is tagged 1 for an image extension, 2 for
 * audio and 3 for video, and carries the name and byte size. A plain File with an empty extension
 * is never turned into an item: its path goes to the collector's included list when under 10 MiB
 * and to its excluded list otherwise. A DocumentFile with no matching extension is skipped.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public abstract class MediaCacheTask extends BaseFileTask {
    protected final ScanDataCollector mediaCache;
    /**
     * Instance state overwritten by every cacheFile call that passes the size floor, so it always
     * holds the most recently computed extension.
     */
    private String fileType;

    public MediaCacheTask(@NonNull TaskContext<?> request, int taskId, ScanDataCollector cache) {
        super(request, taskId);
        this.mediaCache = cache;
    }

    /**
     * The caller supplies the extension in ex, and items are keyed by the document's Uri rather
     * than by a path; a null collector or file makes this call a no-op.
     */
    protected void cacheDocument(DocumentFile file, String ex) {
        if (mediaCache == null || file == null) return;

        // Example: a 5 MiB file (5,242,880 bytes) with an audio extension is stored as kind 2,
        // while a 5 MiB file with a video extension is dropped, because video only counts from
        // 10,485,760 bytes.
        if (file.length() >= 1024 * 1024) {
            if (file.length() < 10 * 1024 * 1024) {
                if (MediaTypeHelper.isAudioExtension(ex)) {
                    mediaCache.put(new ScanItem3(file.getUri(), file.getName(),
                            2, file.length()), taskId);
                } else if (MediaTypeHelper.isImageExtension(ex)) {
                    mediaCache.put(new ScanItem3(file.getUri(), file.getName(),
                            1, file.length()), taskId);
                }
            } else {
                if (MediaTypeHelper.isAudioExtension(ex)) {
                    mediaCache.put(new ScanItem3(file.getUri(), file.getName(),
                            2, file.length()), taskId);
                } else if (MediaTypeHelper.isImageExtension(ex)) {
                    mediaCache.put(new ScanItem3(file.getUri(), file.getName(),
                            1, file.length()), taskId);
                } else if (MediaTypeHelper.isVideoExtension(ex)) {
                    mediaCache.put(new ScanItem3(file.getUri(), file.getName(),
                            3, file.length()), taskId);
                }
            }
        }
    }

    protected void cacheFile(File file) {
        if (mediaCache == null || file == null) return;

        if (file.length() >= 1024 * 1024) {
            // The extension is computed only for files that pass the 1 MiB floor; smaller files
            // return without touching fileType.
            fileType = MediaTypeHelper.getFileExtension(file.getAbsolutePath());
            if (file.length() < 10 * 1024 * 1024) {
                // An empty extension sends the path to the included list below 10 MiB and to the
                // excluded list from 10 MiB up, and no ScanItem3 is created.
                if (TextUtils.isEmpty(fileType)) {
                    mediaCache.addIncludedPath(file.getAbsolutePath());
                } else if (MediaTypeHelper.isAudioExtension(fileType)) {
                    mediaCache.put(new ScanItem3(file.getAbsolutePath(), file.getName(),
                            2, file.length()), taskId);
                } else if (MediaTypeHelper.isImageExtension(fileType)) {
                    mediaCache.put(new ScanItem3(file.getAbsolutePath(), file.getName(),
                            1, file.length()), taskId);
                }
            } else {
                if (TextUtils.isEmpty(fileType)) {
                    mediaCache.addExcludedPath(file.getAbsolutePath());
                } else if (MediaTypeHelper.isAudioExtension(fileType)) {
                    mediaCache.put(new ScanItem3(file.getAbsolutePath(), file.getName(),
                            2, file.length()), taskId);
                } else if (MediaTypeHelper.isImageExtension(fileType)) {
                    mediaCache.put(new ScanItem3(file.getAbsolutePath(), file.getName(),
                            1, file.length()), taskId);
                } else if (MediaTypeHelper.isVideoExtension(fileType)) {
                    mediaCache.put(new ScanItem3(file.getAbsolutePath(), file.getName(),
                            3, file.length()), taskId);
                }
            }
        }
    }
}
