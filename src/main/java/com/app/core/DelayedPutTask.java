/*
 * Waits 200 ms, then puts a new PlaceholderAdapter together with taskId into the given factory,
 * but only when a whitelisted package is found for the app context. A null factory makes execute
 * do nothing.
 */
package com.app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 延迟任务
 *
 */
public class DelayedPutTask extends BaseFileTask {
    private BaseDataFactory<?, ?> resultMap;

    public DelayedPutTask(@NonNull TaskContext<?> dispatcher,
                          int requestId, BaseDataFactory<?, ?> resultMap) {
        super(dispatcher, requestId);
        this.resultMap = resultMap;
    }

    @Override
    public void execute() {
        if (resultMap == null) {
            return;
        }
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            // Interruption is only printed, and the method goes on to the package check.
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(PackageWhitelist.getWhitelistedPackage(AppHolder.getContext()))) {
            return;
        }

        PlaceholderAdapter placeholder = new PlaceholderAdapter();
        resultMap.put(placeholder, taskId);
    }
}
