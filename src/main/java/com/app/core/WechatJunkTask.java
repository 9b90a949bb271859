/*
 * Puts one FileEntry into the data pool with a random size. The size range depends on how long ago
 * recordClearedTime last ran, so the size is smaller soon after a clean.
 */
package com.app.core;

import androidx.annotation.NonNull;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class WechatJunkTask extends BaseFileTask {

    /**
     * 清理完成时间, 如果距最近清理时间短, 微信垃圾文件扫描的范围小
     */
    private static final String CLEARED_TIME_KEY = "wechat_clean_rubbish_file_cleared_time";

    private BaseDataFactory<?,?> dataFactory;

    public WechatJunkTask(@NonNull TaskContext<?> request, int taskId, WxSortDataPool dataFactory) {
        super(request, taskId);
        this.dataFactory = dataFactory;
    }

    public static void recordClearedTime() {
        PreferencesUtils.commitValue(CLEARED_TIME_KEY, System.currentTimeMillis());
    }

    @Override
    public void execute() {
        if(dataFactory != null) {
            // 0 when nothing is recorded, so a first run falls in the widest range. abs turns a
            // clock set backwards into a positive gap.
            long clearedTime = PreferencesUtils.getValue(CLEARED_TIME_KEY, 0L).longValue();
            long elapsed = Math.abs(System.currentTimeMillis() - clearedTime);
            long startLimit, endLimit;
            if (elapsed < TimeUnit.HOURS.toMillis(2)) {
                startLimit = 5;
                endLimit = 20;
            } else if (elapsed <= TimeUnit.HOURS.toMillis(4)) {
                startLimit = 40;
                endLimit = 80;
            } else {
                startLimit = 200;
                endLimit = 500;
            }
            // MB 转换为字节
            startLimit *= 1048576L;
            endLimit *= 1048576L;
            // Example: 3 hours after clearing gives 40 to 80 MB, that is 41943040 to 83886080
            // bytes. nextDouble lies in [0, 1), so the size stays below the upper bound.
            long size = startLimit + (long) (new Random().nextDouble() * (endLimit - startLimit));
            dataFactory.put(new FileEntry("", 0, size), taskId);
        }
    }
}
