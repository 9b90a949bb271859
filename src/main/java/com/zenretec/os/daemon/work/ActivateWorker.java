package com.zenretec.os.daemon.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.app.core.KeepAliveManager;

/**
 * Periodic work of the keep-alive WorkManager switch; each run is a keep-alive trigger.
 */
public class ActivateWorker extends Worker {

    public ActivateWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        KeepAliveManager.notifyAlive(getApplicationContext(), "workmanager");
        return Result.success();
    }
}
