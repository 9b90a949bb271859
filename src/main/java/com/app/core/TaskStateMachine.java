/*
 * Chains four tasks on a ScanTaskScheduler: dispatchStep maps a stage number to the next task to
 * submit, and each task receives this object, its stage number and getDataFactory(). Stage 1
 * starts the stage-100 task, then 100 leads to 200, 200 to 300 and 300 to 400. Stage 400, like any
 * other unlisted number, reaches the default branch and calls finish().
 */
package com.app.core;

import java.util.concurrent.TimeUnit;

public class TaskStateMachine extends AbstractScanTaskSubject<ScanDataBuffer2> {
    public static final int STAGE_100 = 100;
    public static final int STAGE_101 = 101;
    public static final int STAGE_200 = 200;
    public static final int STAGE_201 = 201;
    public static final int STAGE_300 = 300;
    public static final int STAGE_301 = 301;
    public static final int STAGE_400 = 400;
    public static final int STAGE_401 = 401;

    public TaskStateMachine(final ScanTaskScheduler scheduler) {
        super(scheduler);
        // Sets the inherited protectTime to one hour, 3,600,000 milliseconds.
        this.protectTime = TimeUnit.HOURS.toMillis(1L);
    }

    private void startTask400() {
        submit(new PreloadTask(this, STAGE_400, getDataFactory()));
    }

    private void startTask100() {
        submit(new DelayedPutTask(this, STAGE_100, getDataFactory()));
    }

    private void startTask300() {
        submit(new BatchSyncTask(this, STAGE_300, getDataFactory()));
    }

    private void startTask200() {
        submit(new PoolPrewarmTask(this, STAGE_200, getDataFactory()));
    }

    @Override
    protected ScanDataBuffer2 createResult() {
        return new ScanDataBuffer2();
    }

    @Override
    protected StatisticsTimer createTimer() {
        // No timer is supplied; callers of createTimer get null.
        return null;
    }

    @Override
    protected void dispatchStep(final int stage) {
        // Each finished stage starts the next one; any other stage ends the task.
        switch (stage) {
            case 1:
                startTask100();
                return;
            case 100:
                startTask200();
                return;
            case 200:
                startTask300();
                return;
            case 300:
                startTask400();
                return;
            default:
                finish();
                return;
        }
    }

    @Override
    public void recycle() {
    }

    @Override
    public int getId() {
        // Fixed identifier 8 for this state machine.
        return 8;
    }
}
