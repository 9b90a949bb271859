package com.app.core;

import androidx.annotation.NonNull;

public abstract class CacheTask extends BaseFileTask {
    public CacheTask(@NonNull TaskContext<?> request, int taskId) {
        super(request, taskId);
    }
}
