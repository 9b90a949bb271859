/*
 * Turns a list of local file items into image entries for a sink. An item is used only if it names
 * a readable regular file and has skipLoader set; its detected image type then decides whether an
 * entry is made. Entries are put into the sink under this task's id, with GIF entries marked
 * checked and the other supported types unchecked.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;

public class ImageFileScanTask extends BaseFileTask {

    /** 输出：图片相关数据最终存到这里 */
    private final BaseDataFactory<?, ?> sink;

    /** 输入任务项列表 */
    private final ArrayList<LocalFileItem> fileItems;

    public ImageFileScanTask(@NonNull TaskContext<?> taskContext,
                             int taskId,
                             BaseDataFactory<?, ?> sink,
                             ArrayList<LocalFileItem> fileItems){
        super(taskContext, taskId);
        this.sink = sink;
        this.fileItems = fileItems;
    }

    @Override
    public void execute() {
        if (sink == null) return;
        if (fileItems == null || fileItems.size() == 0) return;

        for (LocalFileItem item : fileItems) {
            if (item == null) continue;
            if (TextUtils.isEmpty(item.path)) continue;

            File file = new File(item.path);
            if (!file.isFile() || !file.exists() || !file.canRead()) {
                continue;
            }

            // Items with skipLoader false are passed over entirely, so only flagged items can
            // produce entries.
            if (!item.skipLoader) {
                continue;
            }

            // 判断图片类型
            String realExtension = MediaScanPaths.detectImageExtension(item.path);
            FileEntry info = null;
            if ("gif".equals(realExtension)) {
                info = ImageEntryFactory.createEntry(file);
                info.checked = true;
            }
            // Any other detected value, including an unrecognised type, leaves info null, so
            // nothing is put into the sink for that file.
            if ("jpg".equals(realExtension)
                    || "png".equals(realExtension)
                    || "tif".equals(realExtension)
                    || "bmp".equals(realExtension)
                    || "webp".equals(realExtension)){
                info = ImageEntryFactory.createEntry(file);
                info.checked = false;
            }

            if (info != null){
                sink.put(info, taskId);
            }
        }
    }
}
