/*
 * Runs a fixed chain of scan stages over directories on external storage, posting child scan tasks
 * to the shared scheduler and counting each one in pendingCount. When a stage id arrives at
 * dispatchStep, the next stage is started. Stage 1100 is the last one, and its arrival calls
 * finish(). A storage stage skips ahead by calling scheduleStep with its own outgoing id when
 * storage is not mounted or its path list is null or empty. Results collect in the
 * ScanResultCollector2 from createResult, and the statistics timer comes from createTimer.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.utils.CommonConstants;

/**
 * 扫描手机QQ相关目录的垃圾文件
 */
public class StorageScanTask extends AbstractScanTaskSubject<ScanResultCollector2> {

    public static final int TASK_SCAN_1 = 1;

    public static final int TASK_SCAN_100 = 100;
    public static final int TASK_SCAN_101 = 101;
    public static final int TASK_SCAN_200 = 200;
    public static final int TASK_SCAN_201 = 201;

    public static final int TASK_SCAN_300 = 300;
    public static final int TASK_SCAN_301 = 301;

    public static final int TASK_SCAN_400 = 400;
    public static final int TASK_SCAN_401 = 401;

    public static final int TASK_SCAN_500 = 500;
    public static final int TASK_SCAN_600 = 600;
    public static final int TASK_SCAN_700 = 700;
    public static final int TASK_SCAN_701 = 701;
    public static final int TASK_SCAN_800 = 800;
    public static final int TASK_SCAN_900 = 900;
    public static final int TASK_SCAN_901 = 901;
    public static final int TASK_SCAN_1000 = 1000;
    public static final int TASK_SCAN_1100 = 1100;
    public static final int TASK_SCAN_1101 = 1101;

    public StorageScanTask(ScanTaskScheduler scheduler) {
        super(scheduler);
        taskName = "QQTask";
        // 3600000 ms is one hour.
        protectTime = 3600000L;
    }

    @Override
    protected StatisticsTimer createTimer() {
        return new QqFileCategories();
    }

    // Each finished stage id starts the scan of the following stage
    @Override
    protected void dispatchStep(int taskId) {
        // The ids run 1/STEP_FINISH → 100 → 200 → 300 → 400 → 500 → 600 → 700 → 800 → 900 → 1000 →
        // 1100 → finish(). Each method passes its child task the id that dispatchStep matches
        // next, so for example scanSdcardPaths300 hands out 400, not 300.
        switch (taskId) {
            case TASK_SCAN_1:
            case STEP_FINISH:
                scanSpecialDir100();
                break;

            case TASK_SCAN_100:
                scanSdcardPaths200();
                break;
            case TASK_SCAN_200:
                scanSdcardPaths301();
                break;
            case TASK_SCAN_300:
                scanSdcardPaths300();
                break;
            case TASK_SCAN_400:
                scanSpecialDir400();
                break;
            case TASK_SCAN_500:
                scanSdcardPaths500();
                break;
            case TASK_SCAN_600:
                scanSpecialDir700();
                break;
            case TASK_SCAN_700:
                scanSdcardPaths800();
                break;
            case TASK_SCAN_800:
                scanSpecialDir900();
                break;
            case TASK_SCAN_900:
                scanSdcardPaths1000();
                break;
            case TASK_SCAN_1000:
                scanSpecialDir1100();
                break;
            case TASK_SCAN_1100:
                finish();
                break;
        }
    }

    private void scanSdcardPaths200() {
        if (isSdCardMounted()) {
            String[] tmpPaths = MobileQqPaths.getPrimaryPaths();
            if (tmpPaths != null && tmpPaths.length > 0) {
                String sdcardPath = CommonConstants.SDCard;
                for (String tmpPath : tmpPaths) {
                    if (!TextUtils.isEmpty(tmpPath)) {
                        // Increments before execute, so the pending count already includes this
                        // task by the time it can run and complete.
                        pendingCount.incrementAndGet();
                        scheduler.execute(new FileScanTask4(this, TASK_SCAN_200, sdcardPath + tmpPath, dataFactory));
                    }
                }
                // Returns without scheduling the next step itself, leaving the posted child tasks
                // to report with TASK_SCAN_200.
                return;
            }
        }
        // Reached when storage is unmounted or no paths are listed, and it still advances the
        // chain with the same id the child tasks would have used.
        scheduleStep(TASK_SCAN_200);
    }


    private void scanSdcardPaths1000() {
        if (isSdCardMounted()) {
            String[] tmpPaths = MobileQqPaths.getPaths1006();
            if (tmpPaths != null && tmpPaths.length > 0) {
                String sdcardPath = CommonConstants.SDCard;
                for (String tmpPath : tmpPaths) {
                    if (!TextUtils.isEmpty(tmpPath)) {
                        pendingCount.incrementAndGet();
                        scheduler.execute(new FileScanTask4(this, TASK_SCAN_1000, sdcardPath + tmpPath, dataFactory));
                    }
                }
                return;
            }
        }
        scheduleStep(TASK_SCAN_1000);
    }


    private void scanSdcardPaths300() {
        if (isSdCardMounted()) {
            String[] tmpPaths = MobileQqPaths.getTertiaryPaths();
            if (tmpPaths != null && tmpPaths.length > 0) {
                String sdcardPath = CommonConstants.SDCard;
                for (String tmpPath : tmpPaths) {
                    if (!TextUtils.isEmpty(tmpPath)) {
                        pendingCount.incrementAndGet();
                        scheduler.execute(new FileScanTask4(this, TASK_SCAN_400, sdcardPath + tmpPath, dataFactory));
                    }
                }
                return;
            }
        }
        scheduleStep(TASK_SCAN_400);
    }


    private void scanSdcardPaths500() {
        if (isSdCardMounted()) {
            String[] tmpPaths = MobileQqPaths.getMobileQqPttPaths();
            if (tmpPaths != null && tmpPaths.length > 0) {
                String sdcardPath = CommonConstants.SDCard;
                for (String tmpPath : tmpPaths) {
                    if (!TextUtils.isEmpty(tmpPath)) {
                        pendingCount.incrementAndGet();
                        scheduler.execute(new FileScanTask4(this, TASK_SCAN_600, sdcardPath + tmpPath, dataFactory));
                    }
                }
                return;
            }
        }
        scheduleStep(TASK_SCAN_600);
    }


    private void scanSdcardPaths800() {
        if (isSdCardMounted()) {
            String[] tmpPaths = MobileQqPaths.getPaths1005();
            if (tmpPaths != null && tmpPaths.length > 0) {
                String sdcardPath = CommonConstants.SDCard;
                for (String tmpPath : tmpPaths) {
                    if (!TextUtils.isEmpty(tmpPath)) {
                        pendingCount.incrementAndGet();
                        scheduler.execute(new FileScanTask4(this, TASK_SCAN_800, sdcardPath + tmpPath, dataFactory));
                    }
                }
                return;
            }
        }
        scheduleStep(TASK_SCAN_800);
    }

    private void scanSdcardPaths301() {
        if (isSdCardMounted()) {
            String[] tmpPaths = MobileQqPaths.getSecondaryPaths();
            if (tmpPaths != null && tmpPaths.length > 0) {
                String sdcardPath = CommonConstants.SDCard;
                for (String tmpPath : tmpPaths) {
                    // The check runs on a lower-cased copy of the path, so any path containing
                    // "/tencent/qq_images" is skipped whatever its case. Only this stage uses
                    // ImageFolderScanTask in place of FileScanTask4.
                    if (!TextUtils.isEmpty(tmpPath) && !tmpPath.toLowerCase().contains("/tencent/qq_images")) {
                        pendingCount.incrementAndGet();
                        scheduler.execute(new ImageFolderScanTask(this, TASK_SCAN_300, sdcardPath + tmpPath, dataFactory, true));
                    }
                }
                return;
            }
        }
        scheduleStep(TASK_SCAN_300);
    }


    /**
     * The special-dir stages always post exactly one task, with no storage check, so pendingCount
     * always rises by one.
     */
    private void scanSpecialDir100() {
        pendingCount.incrementAndGet();
        scheduler.execute(new CleanRubbishTask(this, TASK_SCAN_100, dataFactory));
    }

    private void scanSpecialDir400() {
        pendingCount.incrementAndGet();
        scheduler.execute(new SortOperationTask(this, TASK_SCAN_500, dataFactory));
    }

    private void scanSpecialDir700() {
        pendingCount.incrementAndGet();
        scheduler.execute(new SortOperationTask(this, TASK_SCAN_700, dataFactory));
    }

    private void scanSpecialDir900() {
        pendingCount.incrementAndGet();
        scheduler.execute(new SortOperationTask(this, TASK_SCAN_900, dataFactory));
    }

    private void scanSpecialDir1100() {
        pendingCount.incrementAndGet();
        scheduler.execute(new SortOperationTask(this, TASK_SCAN_1100, dataFactory));
    }

    @Override
    protected ScanResultCollector2 createResult() {
        return new ScanResultCollector2();
    }

    @Override
    public int getId() {
        return 2;
    }

    @Override
    public boolean isScanFinish() {
        // True only when the base class's currentStep equals STEP_FINISH.
        return currentStep == STEP_FINISH;
    }

    @Override
    public boolean isSdCardMounted() {
        // Only the MEDIA_MOUNTED state counts; MEDIA_MOUNTED_READ_ONLY and every other state
        // return false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public void recycle() {
    }

}
