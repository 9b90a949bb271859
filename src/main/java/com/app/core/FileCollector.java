/*
 * Walks a directory tree and gathers non-empty files that pass hasSuffix into one list of entries.
 * Each match adds its length to the task's byte counters and notifies the scan listener. The
 * constructor only forwards the task, directories and extensions to AbstractScanner.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.tencent.scan.ScanProcessListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件收集器基类
 */
public abstract class FileCollector<T extends DownloadTask> extends AbstractScanner<T> {
    public FileCollector(T task, String[] scanDirs,
                            String[] extensions) {
        super(task, scanDirs, extensions);
    }

    /**
     * 收集指定目录下符合条件的文件
     *
     * @param task 任务对象（必须有setTotalBytes和setDownloadedBytes方法）
     * @param root 扫描根目录
     * @param list 接收结果的列表（可为null，自动创建）
     * @param targetSuffixes 允许的文件后缀
     * @return 符合条件的文件列表
     */
    protected List<FileEntry> collectFiles(
            DownloadTask task,
            File root,
            List<FileEntry> list,
            String[] targetSuffixes) {

        // A null task or a missing root returns the given list unchanged, which may itself be
        // null.
        if (task == null) {
            return list;
        }
        if (root == null || !root.exists()) {
            return list;
        }
        // The list created here is passed through every recursive call, so all matches from one
        // walk land in a single list.
        if (list == null) {
            list = new ArrayList<>();
        }

        if (root.isFile()) {
            long len = root.length();
            if (len > 0) {
                // 后缀过滤
                if (hasSuffix(root.getName(), targetSuffixes)) {
                    // A file whose absolute path contains the task's local path, compared
                    // case-insensitively, is skipped; an empty local path skips nothing.
                    String excludeDir = task.getLocalPath();
                    String filePath = root.getAbsolutePath();

                    // 跳过本地下载目录
                    if (!TextUtils.isEmpty(excludeDir) &&
                            filePath.toLowerCase().contains(excludeDir.toLowerCase())) {
                        return list;
                    }

                    list.add(new FileEntry(filePath, root.lastModified(), len));
                    // Both counters end up holding the running sum. For example, files of 100 and
                    // 50 bytes, starting from 0, leave total and downloaded at 150.
                    task.setTotalBytes(task.getTotalBytes() + len);
                    task.setDownloadedBytes(task.getTotalBytes());

                    ScanProcessListener listener = this.listener;
                    if (listener != null) {
                        listener.update();
                    }
                }
            }
        } else if (!FileOperations.isDepthExceeded(root, 15)) {
            // Only directories for which isDepthExceeded(root, 15) is false reach here. A null
            // listFiles result, such as for an unreadable directory, adds nothing.
            File[] children = root.listFiles();
            if (children != null) {
                for (File child : children) {
                    collectFiles(task, child, list, targetSuffixes);
                }
            }
        }
        return list;
    }
}
