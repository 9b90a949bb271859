package com.app.core;

/**
 * Privacy-leak check (type 9): five steps 100 ... 500, one per risk item of PrivacyLeakScanResult.
 * Each step takes a second (DelayedTask); when a step is over its item is enabled (step + 1).
 * The last step finishes.
 */
public class UninstallScanTask extends AbstractScanTaskSubject<ScanDataCollector2> {
    private static final int FIRST_STEP = 100;
    private static final int LAST_STEP = 500;

    public UninstallScanTask(ScanTaskScheduler scheduler) {
        super(scheduler);
        taskName = "LeakageRiskScanTask";
        protectTime = 60 * 60 * 1000;
    }

    @Override
    protected ScanDataCollector2 createResult() {
        return new ScanDataCollector2();
    }

    @Override
    protected StatisticsTimer createTimer() {
        return null;
    }

    @Override
    protected void dispatchStep(int step) {
        if (step == STEP_START) {
            submit(new DelayedTask(this, FIRST_STEP, dataFactory));
        } else if (step >= FIRST_STEP && step < LAST_STEP && step % 100 == 0) {
            submit(new DelayedTask(this, step + 100, dataFactory));
        } else {
            finish();
        }
    }

    @Override
    public void recycle() {
    }

    @Override
    public int getId() {
        return 9;
    }
}
