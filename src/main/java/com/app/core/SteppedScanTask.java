package com.app.core;

/**
 * A scan of fixed steps firstStep, firstStep + 100, ... lastStep: each step runs the one sub-task that
 * stepTask makes for it; the last step finishes. A finished scan stays valid for an hour; no step times
 * are reported.
 */
public abstract class SteppedScanTask<T extends BaseDataFactory<?, ?>> extends AbstractScanTaskSubject<T> {
    private final int firstStep;
    private final int lastStep;

    protected SteppedScanTask(ScanTaskScheduler scheduler, String taskName, int firstStep, int lastStep) {
        super(scheduler);
        this.taskName = taskName;
        this.firstStep = firstStep;
        this.lastStep = lastStep;
        protectTime = 60 * 60 * 1000;
    }

    /**
     * The sub-task of the step with this code.
     */
    protected abstract BaseFileTask stepTask(int step);

    @Override
    protected StatisticsTimer createTimer() {
        return null;
    }

    @Override
    protected void dispatchStep(int step) {
        if (step == STEP_START) {
            submit(stepTask(firstStep));
        } else if (step >= firstStep && step < lastStep && step % 100 == 0) {
            submit(stepTask(step + 100));
        } else {
            finish();
        }
    }

    @Override
    public void recycle() {
    }
}
