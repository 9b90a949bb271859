/*
 * Chains the stages of a junk scan. Each stage is submitted to the scheduler as a subtask carrying
 * the step code whose dispatchStep case launches the next stage. The chain is: START, then 100,
 * 200 (join task), 300 (installed apps), 400 (running-app memory), 500 (two APK scans), 600
 * (result sent) and 700 (residual junk), after which finish is called. Every launch raises
 * pendingCount before submitting. Observer handling switches to a single weakly held observer when
 * weak mode is on.
 */
package com.app.core;

import com.melrevik.libclean.core.base.ScanTaskObserver;

import java.lang.ref.WeakReference;

public class MainScanTask extends AbstractScanTaskSubject<JunkScanCollector> {

    /**
     * Only START and the hundreds constants are cases in dispatchStep. The x01 codes such as 101
     * fall into default and do nothing there.
     */
    public static final int STEP_START = 1;
    public static final int STEP_100 = 100;
    public static final int STEP_101 = 101;
    public static final int STEP_200 = 200;
    public static final int STEP_201 = 201;
    public static final int STEP_300 = 300;
    public static final int STEP_301 = 301;
    public static final int STEP_400 = 400;
    public static final int STEP_401 = 401;
    public static final int STEP_500 = 500;
    public static final int STEP_501 = 501;
    public static final int STEP_600 = 600;
    public static final int STEP_601 = 601;
    public static final int STEP_700 = 700;
    public static final int STEP_701 = 701;
    /**
     * When true, subscribe, unSubscribe and onStatusChange bypass the parent and use observerRef
     * instead.
     */
    private boolean weakObserverMode = false;
    private WeakReference<ScanTaskObserver> observerRef;

    public MainScanTask(ScanTaskScheduler scheduler) {
        super(scheduler);
        taskName = "MainTask";
        protectTime = 1000L;
    }

    @Override
    protected StatisticsTimer createTimer() {
        return new ScanStages();
    }

    @Override
    protected void dispatchStep(int nextStagePointer) {
        switch (nextStagePointer) {
            case STEP_START:
                launchStep1();
                break;

            case STEP_100: {
                launchStep200();
            }
            break;

            case STEP_200: {
                launchStep300();
            }
            break;

            case STEP_300: {
                launchStep400();
            }
            break;

            case STEP_400: {
                // Both APK scans carry STEP_500, one for the SD card path and one for the external
                // storage path.
                scheduleCleanSteps();
            }
            break;

            case STEP_500: {
                finishScan();
            }
            break;

            case STEP_600: {
                launchStep700();
            }
            break;

            case STEP_700: {
                finish();
            }
            break;

            default:
                break;
        }
    }

    private void scheduleCleanSteps() {
        // The count is raised before execute, so the task is already counted before it can start
        // running.
        pendingCount.incrementAndGet();
        scheduler.execute(new ApkScanTask(MainScanTask.this, STEP_500, dataFactory, AppStorage.getSdCardPath(), 0));

        pendingCount.incrementAndGet();
        scheduler.execute(new ApkScanTask(MainScanTask.this, STEP_500, dataFactory, AppStorage.getExternalStoragePath(), 0));
    }

    private void finishScan() {
        if (dataFactory != null) {
            // The result is sent only when dataFactory exists, but STEP_600 is scheduled either
            // way.
            dataFactory.sendScanResult();
        }
        scheduleStep(STEP_600);
    }

    private void launchStep700() {
        pendingCount.incrementAndGet();
        scheduler.execute(new ResidualJunkScanTask(MainScanTask.this, STEP_700, dataFactory));
    }

    @Override
    protected JunkScanCollector createResult() {
        return new JunkScanCollector();
    }

    @Override
    public void recycle() {
    }

    private void launchStep1() {
        pendingCount.incrementAndGet();
        scheduler.execute(new TaskWrapper(MainScanTask.this, STEP_100));
    }

    private void launchStep200() {
        pendingCount.incrementAndGet();
        // The cast requires dataFactory to also implement OperationHandler; otherwise it throws
        // ClassCastException.
        scheduler.execute(new LinkedJoinTask(MainScanTask.this, STEP_200, (OperationHandler) dataFactory));
    }

    private void launchStep300() {
        pendingCount.incrementAndGet();
        scheduler.execute(new InstalledAppScanTask(MainScanTask.this, STEP_300, dataFactory));
    }

    private void launchStep400() {
        pendingCount.incrementAndGet();
        scheduler.execute(new RunningAppRamTask(MainScanTask.this, STEP_400, dataFactory));
    }

    /**
     * 扫描进度控制器观察者模式弱引用控制
     */
    public void setWeakObserverMode(boolean weakObserverMode) {
        // The flag is checked at each call. Toggling it between subscribe and unSubscribe sends
        // the two calls down different paths.
        this.weakObserverMode = weakObserverMode;
    }

    @Override
    public int getId() {
        return 4;
    }

    /*******以下观察者模式弱引用模式才会起效果*****/

    @Override
    public void onStatusChange() {
        // In weak mode, if no observer has been stored yet, notification still goes to the parent.
        // Once the stored observer has been collected, nobody is notified.
        if (weakObserverMode && null != observerRef) {
            ScanTaskObserver scanTaskObserver = observerRef.get();
            if (scanTaskObserver != null) {
                scanTaskObserver.onScanTaskStatusChange();
            }
        } else {
            super.onStatusChange();
        }
    }

    @Override
    public void subscribe(ScanTaskObserver observer) {
        // A null observer in weak mode is passed to the parent rather than stored.
        if (weakObserverMode && observer != null) {
            observerRef = new WeakReference<>(observer);
        } else {
            super.subscribe(observer);
        }
    }

    @Override
    public void unSubscribe(ScanTaskObserver observer) {
        // In weak mode the single stored reference is cleared whatever observer is passed in.
        if (weakObserverMode) {
            observerRef = null;
        } else {
            super.unSubscribe(observer);
        }
    }
}
