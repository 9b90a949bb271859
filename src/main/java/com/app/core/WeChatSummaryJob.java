package com.app.core;

import androidx.annotation.NonNull;

/**
 * Asks the WeChat data pool to sort what it collected so far ("wxSort"), passing this task's id.
 */
public class WeChatSummaryJob extends BaseFileTask {
    private final BaseDataFactory<?, ?> dataFactory;

    public WeChatSummaryJob(@NonNull TaskContext<?> context, int taskId, BaseDataFactory<?, ?> dataFactory) {
        super(context, taskId);
        this.dataFactory = dataFactory;
    }

    @Override
    public void execute() {
        if (dataFactory != null) {
            dataFactory.operationMethod(WxSortDataPool.OPERATION_WX_SORT, taskId);
        }
    }
}
