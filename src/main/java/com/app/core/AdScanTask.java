package com.app.core;

/**
 * Patch scan (type 7): ten steps 200, 300, ... 1100, one per patch category of JunkScanResult2;
 * each runs one ThrottledPutTask that reports the category's count. The last step finishes.
 */
public class AdScanTask extends AbstractScanTaskSubject<JunkQueue> {
    private static final int FIRST_STEP = 200;
    private static final int LAST_STEP = 1100;

    public AdScanTask(ScanTaskScheduler scheduler) {
        super(scheduler);
        taskName = "PatchScanTask";
        protectTime = 60 * 60 * 1000;
    }

    @Override
    protected JunkQueue createResult() {
        return new JunkQueue();
    }

    @Override
    protected StatisticsTimer createTimer() {
        return null;
    }

    @Override
    protected void dispatchStep(int step) {
        if (step == STEP_START) {
            submit(new ThrottledPutTask(this, FIRST_STEP, dataFactory));
        } else if (step >= FIRST_STEP && step < LAST_STEP && step % 100 == 0) {
            submit(new ThrottledPutTask(this, step + 100, dataFactory));
        } else {
            finish();
        }
    }

    @Override
    public void recycle() {
    }

    @Override
    public int getId() {
        return 7;
    }
}
