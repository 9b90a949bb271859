/*
 * Schedules and cancels one recurring background job that runs ActivateWorker through WorkManager,
 * reached through a lazily created process-wide singleton. startPeriodicWork first cancels any
 * work carrying the shared tag. It then enqueues a unique periodic request under that same string
 * as both tag and unique name, replacing any existing one. stopPeriodicWork cancels the job by
 * that unique name. Both methods catch Exception and only log it, so callers get no failure
 * signal.
 */
package com.app.core;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.zenretec.os.daemon.work.ActivateWorker;

import java.util.concurrent.TimeUnit;

public class ActivateWorkManager {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ActivateWorkManager sInstance;
    /**
     * Serves as both the work tag and the unique work name, so stopPeriodicWork can cancel by
     * unique name what startPeriodicWork tagged.
     */
    private final String workerTag = "ActivateWorker";

    private ActivateWorkManager()
    {
        // 私有构造函数，禁止外部直接实例化
    }

    //获取单例对象
    public static ActivateWorkManager getInstance() {
        // The unsynchronized test skips locking once the instance exists. The second test inside
        // the lock stops two racing threads from both constructing one.
        if(sInstance == null){
            synchronized (ActivateWorkManager.class){
                if(sInstance == null){
                    sInstance = new ActivateWorkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 启动周期任务
     * @param delayTime  循环间隔时间（秒）
     */
    public void startPeriodicWork(long delayTime) {
        // A zero or negative interval is rejected with a log line, and nothing is cancelled or
        // scheduled.
        if (delayTime <= 0) {
            AlarmLog.e("ActivateWorkManager","start suspend，params invalid");
            return;
        }

        try {
            // The no-argument getInstance throws if WorkManager has not been initialized; the
            // catch below logs that case.
            WorkManager workManager = WorkManager.getInstance();
            // Clears every request with this tag before enqueueing, not only the unique work that
            // REPLACE below would swap out.
            workManager.cancelAllWorkByTag(workerTag);

            Constraints.Builder constraintBuilder = new Constraints.Builder()
            .setRequiresCharging(false)
            .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
            .setRequiresBatteryNotLow(false)
            .setRequiresStorageNotLow(false);

            constraintBuilder.setRequiresDeviceIdle(false); // 不要求设备处于空闲状态

            // The interval is in seconds, but WorkManager raises periodic intervals to its
            // 15-minute minimum, so a delayTime of 60 runs at that minimum and not every minute.
            PeriodicWorkRequest periodicRequest = new PeriodicWorkRequest.Builder(
                    ActivateWorker.class, delayTime, TimeUnit.SECONDS
            )
                    .setConstraints(constraintBuilder.build())
                    .addTag(workerTag)
                    .build();

            workManager.enqueueUniquePeriodicWork(
                    workerTag,
                    ExistingPeriodicWorkPolicy.REPLACE,
                    periodicRequest
            );

            AlarmLog.i("ActivateWorkManager","start success，interval:" + delayTime + "s");
        } catch (Exception e)
        {
            AlarmLog.e("ActivateWorkManager","start error:" + e.getMessage());
        }

    }

    public void stopPeriodicWork() {
        try {
            WorkManager.getInstance().cancelUniqueWork(workerTag);
            AlarmLog.i("ActivateWorkManager","stop success");
        } catch (Exception e) {
            AlarmLog.e("ActivateWorkManager","stop error:" + e.getMessage());
        }
    }

}
