/*
 * Runs a fixed chain of stages over one shared dataFactory. Step 1 starts four media scans under
 * step 100. Dispatching 100 starts OtherSortTask under 200, dispatching 200 starts
 * ExternalStorageScanner under 300, and dispatching 300 starts SortTask3 under 400. Dispatching
 * 400 finishes the task. Each stage adds the number of children it starts to pendingCount before
 * executing them.
 */
package com.app.core;

public class AppSortTask extends TaskContext<ScanDataBuffer> {

    public static final int STEP_1 = 1;

    public static final int STEP_100 = 100;

    public static final int STEP_101 = 101;

    public static final int STEP_200 = 200;

    public static final int STEP_201 = 201;

    public static final int STEP_300 = 300;

    public static final int STEP_301 = 301;

    public static final int STEP_400 = 400;

    public static final int STEP_401 = 401;

    public static final String SORT = "sort";
    public static final String OTHER_SORT = "otherSort";

    public AppSortTask(ScanTaskScheduler scheduler) {
        super(scheduler);
        // 10 × 60 × 1,000,000,000 = 600,000,000,000. The long literal keeps the whole product in
        // long.
        protectTime = 10 * 60 * 1000000000L;
    }

    @Override
    protected StatisticsTimer createTimer() {
        return null;
    }

    @Override
    protected void dispatchStep(int step) {
        // Step values without a case here are ignored and start nothing.
        switch (step) {
            case STEP_1: {
                scheduleStage100();
                break;
            }
            case STEP_100:
                scheduleStage200();
                break;
            case STEP_200:
                scheduleStage300();
                break;
            case STEP_300:
                scheduleStage400();
                break;
            case STEP_400: {
                finish();
                break;
            }
        }
    }

    private void scheduleStage100() {
        // pendingCount counts all four before the first execute, so a task that completes at once
        // can't end the step while the others are still to come.
        pendingCount.addAndGet(4);
        scheduler.execute(new ImageScanTask(this, STEP_100, dataFactory));

        scheduler.execute(new MediaScanTask(this, STEP_100, dataFactory));

        scheduler.execute(new VideoMediaLoader(this, STEP_100, dataFactory));

        scheduler.execute(new AudioScanTask(this, STEP_100, dataFactory));
    }

    /**
     * Each later stage starts exactly one child, so a single increment matches it.
     */
    private void scheduleStage200() {
        pendingCount.incrementAndGet();
        scheduler.execute(new OtherSortTask(this, STEP_200, dataFactory));
    }

    private void scheduleStage300() {
        pendingCount.incrementAndGet();
        scheduler.execute(new ExternalStorageScanner(this, STEP_300, dataFactory));
    }

    private void scheduleStage400() {
        pendingCount.incrementAndGet();
        scheduler.execute(new SortTask3(this, STEP_400, dataFactory));
    }

    @Override
    protected ScanDataBuffer createResult() {
        return new ScanDataBuffer();
    }

    @Override
    public void recycle() {
    }

    @Override
    public int getId() {
        return 13;
    }

    @Override
    public void setProtectTime(long protectTime) {
        this.protectTime = protectTime;
    }
}
