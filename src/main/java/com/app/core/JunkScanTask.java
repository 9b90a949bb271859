/*
 * Declares the type codes used by the junk scan and binds the scan task subject to an
 * ApkSortDataSync result. It supplies no timer, ignores step changes, reports id 0 and has nothing
 * to recycle. TYPE_APK_ITEM and TYPE_APK_LIST are the types that JunkScanResult.put accepts, and
 * TYPE_TASK_SYNC is the one that turns on counting there.
 */
package com.app.core;

public class JunkScanTask extends AbstractScanTaskSubject<ApkSortDataSync> {

    public static final int DEFAULT_TYPE = 1;
    public static final int TYPE_SCAN_START = 100;
    public static final int TYPE_SCAN_PROGRESS = 101;
    public static final int TYPE_APK_ITEM = 200;
    public static final int TYPE_APK_LIST = 300;
    public static final int TYPE_TASK_DONE = 400;
    public static final int TYPE_SYNC_PART = 201;
    public static final int TYPE_APK_LIST_PART = 301;
    public static final int TYPE_TASK_SYNC = 401;

    public JunkScanTask(ScanTaskScheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected ApkSortDataSync createResult() {
        return new ApkSortDataSync();
    }

    @Override
    protected StatisticsTimer createTimer() {
        return null;
    }

    @Override
    protected void dispatchStep(int newState) {
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public void recycle() {
    }
}
