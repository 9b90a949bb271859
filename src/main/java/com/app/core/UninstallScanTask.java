package com.app.core;

/**
 * Privacy-leak check (type 9): five steps 100 ... 500, one per risk item of PrivacyLeakScanResult.
 * Each step takes a second (DelayedTask); when a step is over its item is enabled (step + 1).
 * The last step finishes.
 */
public class UninstallScanTask extends SteppedScanTask<ScanDataCollector2> {
    private static final int FIRST_STEP = 100;
    private static final int LAST_STEP = 500;

    public UninstallScanTask(ScanTaskScheduler scheduler) {
        super(scheduler, "LeakageRiskScanTask", FIRST_STEP, LAST_STEP);
    }

    @Override
    protected ScanDataCollector2 createResult() {
        return new ScanDataCollector2();
    }

    @Override
    protected BaseFileTask stepTask(int step) {
        return new DelayedTask(this, step, dataFactory);
    }

    @Override
    public int getId() {
        return 9;
    }
}
