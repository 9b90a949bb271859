/*
 * Scans a fixed list of directories under the external storage root on a background thread and
 * records matching files into a CategoryGroup. startScan guards against overlapping runs and walks
 * the direct children of each path. It keeps files with type code 1 or 2 and a nonzero size,
 * appends them to one list mode titled SCAN_KEY, and raises the group's counters. Listener
 * callbacks fire from the background thread: one at the start, one for each recorded file, and one
 * at the end.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.pic.scan.ScanListener;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;

/**
 * 单个图片目录的扫描类
 *
 */
public class SinglePathPicScanner {
    private String[] paths;

    private ScanListener listener;
    private CategoryGroup progress;
    private boolean scanning;

    public static final String SCAN_KEY = "SinglePathsPicScan";

    public SinglePathPicScanner(String[] paths, CategoryGroup progress) {
        this.paths = paths;
        this.progress = progress;
        this.scanning = false;
    }

    private void scanDirectory(File parent) {
        if (parent == null || !parent.isDirectory()) {
            return;
        }

        // Only direct children are visited; scanDirectory is never called for a subdirectory.
        File[] children = parent.listFiles();
        if (children == null || children.length <= 0)
            return;

        FileEntry pathInfo = null;
        for (File file : children) {
            if (file == null || shouldSkip(file))
                continue;

            int fileType = MediaScanPaths.getFileType(file.getName());

            switch (fileType) {
                case 1:
                case 2:
                    pathInfo = createPathInfo(file);
                    if (pathInfo != null) {
                        // Type 1 files start out checked and type 2 files unchecked.
                        pathInfo.checked = (fileType == 1);
                        savePathInfo(pathInfo);
                        if (listener != null)
                            listener.onScaning();
                    }
                    break;
            }
        }
    }

    private FileEntry createPathInfo(File item) {
        FileEntry pathInfo = null;

        if (item != null) {
            long size = item.length();

            // Empty files, and files whose length cannot be read, report 0 and are not recorded.
            if (size > 0) {
                String path = item.getAbsolutePath();
                pathInfo = new FileEntry(path, item.lastModified(), size);
            }
        }

        return pathInfo;
    }

    private void savePathInfo(FileEntry pathInfo) {
        if (progress != null && pathInfo != null) {
            // 将文件加入数据集合
            ListDataMode mode = progress.findModeById(SCAN_KEY);
            // The mode is created on the first recorded file, so a scan that finds nothing adds no
            // mode.
            if (mode == null) {
                mode = new ListDataMode();
                mode.setTitle(SCAN_KEY);
                mode.addItem(pathInfo);
                progress.addMode(mode);
            } else {
                mode.addItem(pathInfo);
            }

            // 更新进度状态
            progress.picCount++;
            // picCount grows by one per file, and the total and downloaded bytes both grow by the
            // file size. For example, files of 100 and 250 bytes add 2 to picCount and 350 to each
            // byte total.
            progress.setTotalBytes(progress.getTotalBytes() + pathInfo.size);
            progress.setDownloadedBytes(progress.getDownloadedBytes() + pathInfo.size);
        }
    }

    public boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Hook for subclasses; the default keeps every file.
     */
    protected boolean shouldSkip(File file) {
        return false;
    }

    /**
     * Compares against the raw configured paths with exact string equality, so "/DCIM" does not
     * match "/DCIM/".
     */
    public boolean matchesPath(String containerPath) {
        if (TextUtils.isEmpty(containerPath) || paths == null || paths.length <= 0) {
            return false;
        }

        for (String path : paths) {
            if (containerPath.equals(path)) {
                return true;
            }
        }

        return false;
    }

    public boolean hasNoPaths() {
        return paths == null || paths.length == 0;
    }

    public boolean isIdle() {
        return !this.scanning;
    }

    public void startScan() {
        // A call made while a scan is running is ignored.
        if (this.scanning) {
            return;
        }

        this.scanning = true;
        BackgroundExecutor.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onScanBegin();

                // Without mounted storage nothing is scanned, but the end steps below still run.
                if (paths != null && isSdCardMounted()) {
                    String sdcard = CommonConstants.SDCard;
                    for (String p : paths) {
                        if (!TextUtils.isEmpty(p)) {
                            // A failure in one path is discarded, so the remaining paths are still
                            // scanned.
                            try {
                                // The root and the path are joined by plain concatenation, with no
                                // separator added.
                                File path = new File(sdcard + p);
                                scanDirectory(path);
                            } catch (Throwable e) {
                            }
                        }
                    }
                }

                // Cleared before the end callbacks, so a listener may start a new scan from
                // onScanEnd.
                scanning = false;
                if (progress != null) {
                    progress.setScanned(true);
                }
                if (listener != null) {
                    listener.onScanEnd();
                }
            }
        });
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }
}
