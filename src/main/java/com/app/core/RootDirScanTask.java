/*
 * Runs a single scan step with a fixed id of 14 and a six-second protect time. On ACTION_START it
 * counts one pending job and hands an ExternalStorageScanner2 to the scheduler. When dispatchStep
 * later receives ACTION_SCAN, it calls finish. Results go into a new BufferedScanCollector.
 */
package com.app.core;

public class RootDirScanTask extends TaskContext<BufferedScanCollector> {
    public static final int ACTION_START = 1;
    public static final int ACTION_SCAN = 100;
    public static final int ACTION_DONE = 101;

    public RootDirScanTask(ScanTaskScheduler scheduler) {
        super(scheduler);
        taskName = "RootDirScanTask";
        protectTime = 1000 * 6;
    }

    @Override
    public int getId() {
        return 14;
    }

    @Override
    public void setProtectTime(long protectTime) {

    }

    @Override
    public void recycle() {

    }

    @Override
    protected BufferedScanCollector createResult() {
        return new BufferedScanCollector();
    }

    private void postScan() {
        // Counted before the job is handed off, so the count already includes it when the scanner
        // runs.
        pendingCount.incrementAndGet();
        scheduler.execute(new ExternalStorageScanner2(this, ACTION_SCAN, dataFactory));
    }

    @Override
    protected void dispatchStep(int msg) {
        switch (msg) {
            case ACTION_START:
                postScan();
                break;
            case ACTION_SCAN:
                finish();
                break;
        }
    }

    @Override
    protected StatisticsTimer createTimer() {
        return null;
    }
}
