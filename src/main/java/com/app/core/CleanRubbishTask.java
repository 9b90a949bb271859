/*
 * Puts one entry of random size into the scan collector. The size range depends on how long ago
 * recordClearedTime last stored a timestamp.
 */
package com.app.core;

import androidx.annotation.NonNull;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 垃圾清理，两次清理间隔时间越长，垃圾文件越大
 * 1、两次清理间隔 0-2小时， 垃圾文件在 5m - 20m之间
 * 2、两次清理间隔 2-4小时， 垃圾文件在 40m - 80m之间
 * 3、两次清理间隔 >4小时 200m - 500m之间
 */
public class CleanRubbishTask extends CacheTask {

    private static final String CLEARED_TIME_KEY = "qq_clean_rubbish_file_cleared_time";

    private BaseDataFactory<?, ?> cacheWriter;

    public CleanRubbishTask(@NonNull TaskContext<?> taskContext, int taskId,
                            ScanResultCollector2 scanResultCollector) {
        super(taskContext, taskId);
        this.cacheWriter = scanResultCollector;
    }

    /**
     * 记录清理时间
     */
    public static void recordClearedTime() {
        PreferencesUtils.commitValue(CLEARED_TIME_KEY, System.currentTimeMillis());
    }

    @Override
    public void execute() {
        if (cacheWriter != null) {
            // 垃圾文件大小区间 min - max M
            long min, max;

            // abs keeps a clock set backwards from giving a negative gap. With no stored time, the
            // default 0 gives a gap far above four hours.
            long duration = Math.abs(System.currentTimeMillis()
                    - PreferencesUtils.getValue(CLEARED_TIME_KEY, 0L));
            if (duration < TimeUnit.HOURS.toMillis(2)) {
                // 两次时间间隔小于2小时
                min = 5;
                max = 20;
            } else if (duration <= TimeUnit.HOURS.toMillis(4)) {
                // 两次时间间隔2-4小时
                min = 40;
                max = 80;
            } else {
                // 两次时间间隔大于4小时
                min = 200;
                max = 500;
            }

            // Converts MiB to bytes. For example, a three-hour gap gives a range of 41943040 to
            // 83886080 bytes, and nextDouble returning 0.5 gives 62914560.
            min *= 1024 * 1024;
            max *= 1024 * 1024;
            // 垃圾文件大小
            long size = min + (long) (new Random().nextDouble() * (max - min));

            // The path is empty and the second argument is zero, so only the size differs between
            // calls. The entry is filed under this task's id.
            cacheWriter.put(new FileEntry("", 0L, size), taskId);
        }
    }
}
