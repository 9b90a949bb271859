package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.util.ArrayDeque;

/**
 * WeChat chat pictures for the photo categories ("微信", fileType 4). The media store leaves them
 * out (their folders hold .nomedia, the files have no name ending), so the account folders of
 * WeChatAccountScanner.getPathsGroup3() are walked and each file is told a picture by its content.
 */
public class ImageScanTask extends BaseFileTask {

    private static final int MAX_DEPTH = 8;

    private final ScanDataBuffer sink;

    public ImageScanTask(@NonNull TaskContext<?> context, int taskId, ScanDataBuffer sink) {
        super(context, taskId);
        this.sink = sink;
    }

    @Override
    public void execute() {
        String[] paths = WeChatAccountScanner.getPathsGroup3();
        if (sink == null || paths == null) {
            return;
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                scanFolder(new File(CommonConstants.SDCard + path));
            }
        }
    }

    private void scanFolder(File root) {
        ArrayDeque<File> folders = new ArrayDeque<>();
        ArrayDeque<Integer> depths = new ArrayDeque<>();
        folders.push(root);
        depths.push(0);
        while (!folders.isEmpty()) {
            File folder = folders.pop();
            int depth = depths.pop();
            File[] files = folder.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (request != null && request.cancelled) {
                    return;
                }
                if (file.isDirectory()) {
                    if (depth < MAX_DEPTH) {
                        folders.push(file);
                        depths.push(depth + 1);
                    }
                } else if (file.isFile()
                        && MediaScanPaths.getImageType(file.getAbsolutePath()) != MediaScanPaths.TYPE_OTHER) {
                    ScanFileInfo info = new ScanFileInfo();
                    info.name = file.getName();
                    info.path = file.getAbsolutePath();
                    info.size = file.length();
                    info.lastModified = file.lastModified();
                    info.sourceType = 1;
                    info.fileType = 4;
                    sink.put(info, taskId);
                }
            }
        }
    }
}
