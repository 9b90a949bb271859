/*
 * Lazily created singleton that computes a 0-to-100-style health score and throttles background
 * task cleaning. computeScore reads lastTime, which scheduleScoreUpdate sets whenever it starts a
 * cleaning. scheduleScoreUpdate runs at most once per 30 seconds and not while a run is pending.
 * The pending flag is cleared only when ScoreHandler receives a what=3 message.
 */
package com.app.core;

import android.os.Handler;
import android.os.Message;

/**
 * 管理清理分数
 */

public class CleanScoreManager {
    private long lastTime;
    private TaskInfoProvider memoryMonitor;
    private ScoreHandler scoreHandler;
    /**
     * True from the start of a cleaning until onTaskFinished. While it is true,
     * scheduleScoreUpdate does nothing.
     */
    private boolean scheduled = false;
    private static CleanScoreManager instance;


    private CleanScoreManager() {
        scoreHandler = new ScoreHandler();
    }

    private static class ScoreHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message code 3 marks a finished cleaning. Any other code is ignored.
                case 3:
                    CleanScoreManager.getInstance().onTaskFinished(msg);
                    break;
            }
        }
    }

    private void onTaskFinished(Message msg) {
        scheduled = false;
    }

    public static CleanScoreManager getInstance() {
        if (instance == null) {
            synchronized (CleanScoreManager.class) {
                if (instance == null) {
                    instance = new CleanScoreManager();
                }
            }
        }

        return instance;
    }

    private TaskInfoProvider getMemoryMonitor() {
        if (memoryMonitor == null) {
            memoryMonitor = new TaskInfoProvider(AppContextHolder.getContext());
        }
        return memoryMonitor;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int computeScore() {
        int base = 90;
        // The memory penalty applies only when more than 60 s have passed since lastTime. For
        // example, 75% usage gives 90 - 15 = 75, while 60% or less keeps 90.
        if (System.currentTimeMillis() - getLastTime() > 60000L) {
            Integer pg = getMemoryMonitor().getMemoryUsagePercent();
            if (pg > 60) {
                base -= (pg - 60);
            }
        }

        int secIncre = 0;
        long cleanScoreTime = NetworkUtils.getCleanFinishTime();
        long cleanInterval = System.currentTimeMillis() - cleanScoreTime;
        // 14400000 ms is 4 hours. A clean finished within that window adds 4.
        if (cleanInterval < 14400000L) {
            secIncre += 4;
        }
        long prevWxScanTime = NetworkUtils.getWechatCleanTime();
        long wxScanInterval = System.currentTimeMillis() - prevWxScanTime;
        // The 3 points are lost only when the checked package is installed and its last scan is at
        // least 4 hours old. If the package is absent, the 3 points are always added.
        if (CommonUtils.isAppInstalled("com.tencent.mm") && wxScanInterval >= 14400000L) {
            secIncre += 0;
        } else {
            secIncre += 3;
        }

        if (ActivityDismisser.isEnabled(AppContextHolder.getContext())) {
            secIncre += 3;
        }

        // Worked example: 75% usage, a recent clean, the package absent and the dismisser off
        // gives 75 + 4 + 3 = 82. The maximum is 90 + 10 = 100.
        return base + secIncre;
    }

    public void scheduleScoreUpdate() {
        if (scheduled) {
            return;
        }
        boolean needToExecute = (System.currentTimeMillis() - getLastTime()) >= 30000L;
        if (needToExecute){
            // lastTime is set before the cleaning starts. As a result, computeScore skips the
            // memory penalty for the next 60 seconds.
            setLastTime(System.currentTimeMillis());
            getMemoryMonitor().killBackgroundTasksAsync(scoreHandler);
            scheduled = true;
        }

    }


    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

}
