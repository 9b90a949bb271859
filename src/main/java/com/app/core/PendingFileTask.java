package com.app.core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the files without a name ending that the storage walk set aside ("getNoExtentFile") and
 * has an ImageFileScanTask tell the pictures among them by their content.
 */
public class PendingFileTask extends BaseFileTask {
    private final BaseDataFactory<?, ?> dataFactory;

    public PendingFileTask(@NonNull TaskContext<?> context, int taskId, BaseDataFactory<?, ?> dataFactory) {
        super(context, taskId);
        this.dataFactory = dataFactory;
    }

    @Override
    public void execute() {
        if (dataFactory == null || request == null) {
            return;
        }
        Object result = dataFactory.operationMethod(PicScanCollector.NO_EXTENT_FILE_KEY);
        if (!(result instanceof List) || ((List<?>) result).isEmpty()) {
            return;
        }
        //noinspection unchecked
        ArrayList<LocalFileItem> files = new ArrayList<>((List<LocalFileItem>) result);
        request.submit(new ImageFileScanTask(request, taskId, dataFactory, files));
    }
}
