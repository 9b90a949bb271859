package com.app.core;

/**
 * Patch scan (type 7): ten steps 200, 300, ... 1100, one per patch category of JunkScanResult2;
 * each runs one ThrottledPutTask that reports the category's count. The last step finishes.
 */
public class AdScanTask extends SteppedScanTask<JunkQueue> {
    private static final int FIRST_STEP = 200;
    private static final int LAST_STEP = 1100;

    public AdScanTask(ScanTaskScheduler scheduler) {
        super(scheduler, "PatchScanTask", FIRST_STEP, LAST_STEP);
    }

    @Override
    protected JunkQueue createResult() {
        return new JunkQueue();
    }

    @Override
    protected BaseFileTask stepTask(int step) {
        return new ThrottledPutTask(this, step, dataFactory);
    }

    @Override
    public int getId() {
        return 7;
    }
}
