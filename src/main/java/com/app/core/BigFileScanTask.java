package com.app.core;

import androidx.annotation.NonNull;

/**
 * Last step of the deep scan: asks the picture collector to sort what it gathered ("picSort"),
 * which groups the junk pictures by age.
 */
public class BigFileScanTask extends BaseFileTask {
    private final BaseDataFactory<?, ?> dataFactory;

    public BigFileScanTask(@NonNull TaskContext<?> context, int taskId, BaseDataFactory<?, ?> dataFactory) {
        super(context, taskId);
        this.dataFactory = dataFactory;
    }

    @Override
    public void execute() {
        if (dataFactory != null) {
            dataFactory.operationMethod(PicScanCollector.PIC_SORT_KEY);
        }
    }
}
