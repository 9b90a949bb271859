/*
 * Runs a scan as three chained phases on a scheduler. dispatchStep maps each finished step id to
 * the next submission, going from STEP_START through PHASE_ONE and PHASE_TWO, and calls finish at
 * PHASE_THREE. Every submission first raises pendingCount by the number of subtasks. Phase two
 * submits two subtasks that both report PHASE_TWO.
 */
package com.app.core;

public class SortTask extends TaskContext<ScanDataCollector> {

    public static final String TYPE_SORT = "sort";

    public static final int STEP_START = 1;
    public static final int PHASE_ONE = 100;
    public static final int PHASE_ONE_B = 101;
    public static final int PHASE_TWO = 200;
    public static final int PHASE_TWO_B = 201;
    public static final int PHASE_THREE = 300;
    public static final int PHASE_THREE_B = 301;

    public SortTask(ScanTaskScheduler scheduler) {
        super(scheduler);
        // Set directly here because the setProtectTime override below ignores its argument.
        protectTime = 6000L;
    }

    /**
     * Runs for STEP_START; the single phase-one subtask is counted before it is submitted.
     */
    private void scheduleFirst() {
        pendingCount.incrementAndGet();
        this.scheduler.execute(new StorageScanTask2(SortTask.this, PHASE_ONE, dataFactory));
    }

    private void scheduleSecond() {
        // Both are counted before either is submitted, so the first to finish can't end the step
        // alone (the step would run, and sort the result, twice).
        pendingCount.addAndGet(2);
        this.scheduler.execute(new ScanTaskTwo(SortTask.this, PHASE_TWO, dataFactory));
        this.scheduler.execute(new ScanTaskThree(SortTask.this, PHASE_TWO, dataFactory));
    }

    private void scheduleThird() {
        pendingCount.incrementAndGet();
        this.scheduler.execute(new SortTask2(SortTask.this, PHASE_THREE, dataFactory));
    }

    @Override
    protected void dispatchStep(int step) {
        // Step ids other than the four listed, including the _B variants, are ignored.
        switch (step) {
            case STEP_START:
                scheduleFirst();
                break;
            case PHASE_ONE:
                scheduleSecond();
                break;
            case PHASE_TWO:
                scheduleThird();
                break;
            case PHASE_THREE:
                finish();
                break;
        }
    }

    @Override
    public void recycle() {
    }

    @Override
    protected StatisticsTimer createTimer() {
        return null;
    }

    @Override
    protected ScanDataCollector createResult() {
        return new ScanDataCollector();
    }

    @Override
    public void setProtectTime(long protectTime) {

    }

    @Override
    public int getId() {
        return 11;
    }
}
