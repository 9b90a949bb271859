/*
 * For each non-empty relative path from the scanner's second path group, submits a FileScanTask
 * rooted at the SD card. Each task shares this task's id and result factory, and the task does
 * nothing when the group is null or empty.
 */
package com.app.core;

import android.text.TextUtils;

import com.melrevik.libclean.utils.CommonConstants;

public class SdCardScanTask2 extends BaseFileTask {
    private final BaseDataFactory<?, ?> callback;

    public SdCardScanTask2(TaskContext<?> taskContext, int taskId, BaseDataFactory<?, ?> resultMap) {
        super(taskContext, taskId);
        this.callback = resultMap;
    }

    @Override
    public void execute() {
        String[] pathsGroup2 = WeChatAccountScanner.getPathsGroup2();
        if (pathsGroup2 == null || pathsGroup2.length <= 0) {
            return;
        }
        String sdCardRoot = CommonConstants.SDCard;
        for (String entry : pathsGroup2) {
            if (!TextUtils.isEmpty(entry)) {
                // Joins root and entry by plain concatenation with no separator inserted, so the
                // entries must already carry one where it is needed.
                this.request.submit(new FileScanTask(this.request, this.taskId, sdCardRoot + entry, this.callback));
            }
        }
    }
}
