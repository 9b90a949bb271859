/*
 * Scan task with a single stage. Step 1 raises pendingCount and launches one AppInfoScanTask under
 * step 100. Dispatching step 100 finishes the task. Results are collected in a
 * BufferedScanCollector2.
 */
package com.app.core;

public class AppScanTask extends TaskContext<BufferedScanCollector2> {

    public static final int STEP_1 = 1;

    public static final int STEP_100 = 100;

    public static final int STEP_101 = 101;

    /**
     * 730 × 24 × 3600 × 1000 = 63,072,000,000 ms. The 730L literal keeps the product in long,
     * which it would overflow as an int.
     */
    public static final long STALE_AFTER_MS = 730L * 24 * 3600 * 1000;

    public AppScanTask(ScanTaskScheduler scheduler) {
        super(scheduler);
        taskName = "AppScanTask";
        // 3600 × 1000 = 3,600,000 ms, one hour.
        protectTime = 3600 * 1000L;
    }

    @Override
    protected StatisticsTimer createTimer() {
        return null;
    }

    @Override
    protected void dispatchStep(int step) {
        switch (step) {
            case STEP_1: {
                scheduleScan100();
                break;
            }
            case STEP_100: {
                finish();
                break;
            }
        }
    }

    private void scheduleScan100() {
        // The count is raised before the child is queued, so it is already nonzero if the child
        // finishes immediately.
        pendingCount.incrementAndGet();
        scheduler.execute(new AppInfoScanTask(this, STEP_100, dataFactory));
    }

    @Override
    protected BufferedScanCollector2 createResult() {
        return new BufferedScanCollector2();
    }

    @Override
    public void recycle() {

    }

    @Override
    public int getId() {
        return 12;
    }

    @Override
    public void setProtectTime(long protectTime) {
        this.protectTime = protectTime;
    }
}
