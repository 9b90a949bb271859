package com.app.core;

import androidx.annotation.NonNull;

import com.melrevik.libclean.core.base.IDataFactory;

public class ThrottledPutTask extends BaseFileTask {
    private final IDataFactory<?, ?> queue;
    public ThrottledPutTask(@NonNull TaskContext<?> context, int taskId, IDataFactory<?, ?> queue) {
        super(context, taskId);
        this.queue = queue;
    }
    
    @Override
    public void execute() {
        // 限速：每个任务都有100-300ms随机延迟
        long delay = 100 + (long)(Math.random() * 200);
        // Math.random() is in [0, 1), so the computed delay already lies in 100..299 ms.
        if (delay > 300 || delay < 100) {
            delay = 100;
        }
        // Pausing before the put spreads producers out over time; an interrupt only prints a trace
        // and the task goes on to produce.
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        // 生成数据并放入队列
        if (queue != null) {
            JunkChild2 junk = new JunkChild2();
            // Elapsed time since NetworkUtils.getAppFirstStartTime() picks the value band: the longer the app
            // has run, the larger the values.
            long elapsedMillis = System.currentTimeMillis() - NetworkUtils.getAppFirstStartTime(AppContextHolder.getContext());
        int baseRange;
        if (elapsedMillis < 4 * 3600 * 1000) { // <4小时
            baseRange = 10 + (int) (Math.random() * 20); // 10-30
        } else if (elapsedMillis < 24 * 3600 * 1000) { // <24小时
            baseRange = 30 + (int) (Math.random() * 20); // 30-50
        } else if (elapsedMillis < 48 * 3600 * 1000) { // <48小时
            baseRange = 100 + (int) (Math.random() * 100); // 100-200
        } else if (elapsedMillis < 5 * 24 * 3600 * 1000) { // <5天
            baseRange = 500 + (int) (Math.random() * 300); // 500-800
        } else { // >=5天
            baseRange = 2000 + (int) (Math.random() * 1000); // 2000-3000
        }
        junk.size = baseRange;
        // Nothing is queued when queue is null.
        queue.put(junk, taskId);
        }
    }
}
