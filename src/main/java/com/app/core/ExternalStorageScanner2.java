/*
 * Gathers the top-level entries of the external storage root into a shared BufferedScanCollector,
 * each tagged with this task's id. execute lists the root once and keeps every file, hidden or
 * not. It also keeps hidden directories, but only when their lowercased name contains neither
 * "safe" nor "backup". Each kept entry is measured through FileUtils and stored as one FileEntry.
 * Nothing is collected when the collector is null, the root path is empty, or the listing is null
 * or empty.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class ExternalStorageScanner2 extends BaseFileTask {
    private final BufferedScanCollector results;

    public ExternalStorageScanner2(@NonNull @NotNull TaskContext<?> context, int id, BufferedScanCollector results) {
        super(context, id);
        this.results = results;
    }

    @Override
    public void execute() {
        if(results == null) return;
        String extStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if(TextUtils.isEmpty(extStorageDir)) return;
        File rootDir = new File(extStorageDir);
        File[] files = rootDir.listFiles();
        if(files != null && files.length != 0) {
            for (File file : files
                    ) {
                if(file == null) continue;
                String name = file.getName();
                if(TextUtils.isEmpty(name)) continue;

                // For example, the hidden directory ".thumbs" is kept. ".MyBackup" is dropped
                // because the check lowercases the name, and "Download" is dropped because it is
                // not hidden.
                boolean isHiddenFile = name.startsWith(".");

                // 只收录文件，以及不含 safe/backup 的隐藏目录
                if(file.isDirectory() && (!isHiddenFile || name.toLowerCase().contains("safe") || name.toLowerCase().contains("backup"))) continue;

                // name holds the absolute path and size the measured size; path is "dir"
                // for directories.
                FileEntry fileEntry = new FileEntry();
                fileEntry.name = file.getAbsolutePath();
                try {
                    if (file.isDirectory()) {
                        fileEntry.size = FileUtils.measureDirectory(file);
                        fileEntry.path = "dir";
                    } else {
                        fileEntry.size = FileUtils.measureFile(file);
                    }
                } catch (Throwable e) {
                    //ignored
                }
                // The entry is stored even when measuring threw, so it keeps whatever size it held
                // before.
                results.put(fileEntry, taskId);
            }
        }
    }
}
