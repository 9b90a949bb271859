/*
 * Runs a permission scan as a chain of queued tasks that share one ScanDataCollector3. In
 * dispatchStep, ACTION_SCAN or STEP_FINISH queues InstalledAppPermissionTask, ACTION_SORT queues
 * PermissionSortTask, and ACTION_200 calls finish(). Both tasks receive dataFactory as their
 * store, so the sort works on the scan's items. Each task is counted in pendingCount before it
 * goes to the scheduler.
 */
package com.app.core;

public class ApkPermissionScanTask extends TaskContext<ScanDataCollector3> {

    public static final String SORT_OPERATION = "sort";
    public static final int ACTION_SCAN = 1;
    public static final int ACTION_SORT = 100;
    public static final int ACTION_101 = 101;
    public static final int ACTION_200 = 200;
    public static final int ACTION_201 = 201;

    public ApkPermissionScanTask(ScanTaskScheduler scheduler) {
        super(scheduler);
        this.taskName = "ApkPermissionScanTask";
        // Default of 6000, which setProtectTime replaces.
        this.protectTime = 6000L;
    }

    private void scanInstalledApps() {
        pendingCount.incrementAndGet();
        // The scan task's id is ACTION_SORT, the case that queues the sort, just as the sort
        // task's id ACTION_200 is the case that calls finish().
        InstalledAppPermissionTask task = new InstalledAppPermissionTask(this, ACTION_SORT, dataFactory);
        scheduler.execute(task);
    }

    private void startSortTask() {
        pendingCount.incrementAndGet();
        PermissionSortTask task = new PermissionSortTask(this, ACTION_200, dataFactory);
        scheduler.execute(task);
    }

    @Override
    protected StatisticsTimer createTimer() {
        return null;
    }

    @Override
    protected void dispatchStep(int id) {
        // Ids with no case, ACTION_101 and ACTION_201 among them, do nothing here.
        switch (id) {
            case ACTION_SCAN:
            case STEP_FINISH:
                scanInstalledApps();
                break;
            case ACTION_SORT:
                startSortTask();
                break;
            case ACTION_200:
                finish();
                break;
        }
    }

    @Override
    protected ScanDataCollector3 createResult() {
        return new ScanDataCollector3();
    }

    @Override
    public int getId() {
        return 10;
    }

    @Override
    public void setProtectTime(long protectTime) {
        this.protectTime = protectTime;
    }

    @Override
    public void recycle() {
    }
}
