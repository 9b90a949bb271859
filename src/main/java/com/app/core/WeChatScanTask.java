/*
 * Runs a WeChat storage scan as a chain of numbered steps. dispatchStep maps each step to a method
 * that queues background tasks on the scheduler, all sharing one dataFactory, and each task is
 * built with the constant of the following step. The order is count scan, temp scan, data dirs,
 * temp paths, root dir, MicroMsg dirs, MicroMsg temp dirs, then cache, download and media dirs
 * with a summary job after each group, and finish at TASK_1400. pendingCount is incremented once
 * per queued task. When a step has nothing to queue, it calls scheduleStep with that following
 * step itself.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.core.wxscan.util.WeChatConstants;
import com.melrevik.libclean.utils.CommonConstants;

public class WeChatScanTask extends AbstractScanTaskSubject<WxSortDataPool> {

    /**
     * Step numbers for dispatchStep; each scan method hands the next step's constant to the tasks
     * it queues.
     */
    public final static int TASK_1 = 1;
    public final static int TASK_100 = 100;
    public final static int TASK_101 = 101;
    public final static int TASK_200 = 200;
    public final static int TASK_201 = 201;
    public final static int TASK_300 = 300;
    public final static int TASK_400 = 400;
    public final static int TASK_401 = 401;
    public final static int TASK_500 = 500;
    public final static int TASK_600 = 600;
    public final static int TASK_601 = 601;
    public final static int TASK_700 = 700;
    public final static int TASK_701 = 701;
    public final static int TASK_800 = 800;
    public final static int TASK_900 = 900;
    public final static int TASK_1000 = 1000;
    public final static int TASK_1001 = 1001;
    public final static int TASK_1100 = 1100;
    public final static int TASK_1200 = 1200;
    public final static int TASK_1201 = 1201;
    public final static int TASK_1300 = 1300;
    public final static int TASK_1400 = 1400;
    public final static int TASK_1401 = 1401;

    public WeChatScanTask(ScanTaskScheduler scheduler) {
        super(scheduler);
        taskName = "WeChatTask";
        // 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
        protectTime = 60 * 60 * 1000;
    }

    @Override
    public int getId() {
        return 1;
    }

    @Override
    protected void dispatchStep(int step) {
        // A value with no case, such as TASK_101 or any other non-hundred constant, falls to
        // default and is ignored.
        switch (step) {
            case TASK_1:
            // 10000 is also the value isScanFinish checks.
            // Reaching it also runs the count scan.
            case STEP_FINISH:
                scheduleCountScan();
                break;
            // Each method below queues work that carries the next hundred, for example TASK_100
            // work carries TASK_200 and TASK_1300 work carries TASK_1400, so the sequence follows
            // the numbers.
            case TASK_100:
                scheduleWeChatTempScan();
                break;
            case TASK_200:
                scanDataDirs();
                break;
            case TASK_300:
                scanTempPaths();
                break;
            case TASK_400:
                scanWeChatRootDir();
                break;
            case TASK_500:
                scanMicroMsgDirs();
                break;
            case TASK_600:
                scanMicroMsgTempDirs();
                break;
            case TASK_700:
                scheduleSummaryScan2();
                break;
            case TASK_800:
                scanWeChatCacheDirs();
                break;
            case TASK_900:
                scheduleSummaryScan4();
                break;
            case TASK_1000:
                scanDownloadDirs();
                break;
            case TASK_1100:
                scheduleSummaryScan1();
                break;
            case TASK_1200:
                scanMediaDirs();
                break;
            case TASK_1300:
                scheduleSummaryScan3();
                break;
            case TASK_1400:
                // TASK_1400 is the only case that calls finish().
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected WxSortDataPool createResult() {
        return new WxSortDataPool();
    }

    @Override
    protected StatisticsTimer createTimer() {
        return new WeChatTaskHelper();
    }


    @Override
    public boolean isSdCardMounted() {
        // True only when external storage reports MEDIA_MOUNTED; a read-only or any other state
        // counts as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 调度微信临时数据扫描
     */
    private void scheduleWeChatTempScan() {
        // A single SdCardScanTask2 carries TASK_200; without mounted storage the step is passed
        // over by scheduling TASK_200 directly.
        if (isSdCardMounted()) {
            pendingCount.incrementAndGet();
            SdCardScanTask2 task = new SdCardScanTask2(this, TASK_200, dataFactory);
            scheduler.execute(task);
        } else {
            scheduleStep(TASK_200);
        }
    }

    /**
     * 扫描存放数据的目录
     */
    private void scanDataDirs() {
        // Queues one FileScanTask per non-empty path from getPathsGroup1, so three paths raise
        // pendingCount by three. A null or empty array, or no storage, goes straight to TASK_300.
        if (isSdCardMounted()) {
            String[] weChatDirs = WeChatAccountScanner.getPathsGroup1();
            if (weChatDirs != null && weChatDirs.length > 0) {
                String sdCard = CommonConstants.SDCard;
                String extraDir;
                for (String weChatDir : weChatDirs) {
                    if (!TextUtils.isEmpty(weChatDir)) {
                        pendingCount.incrementAndGet();
                        // Plain concatenation, so each relative path must start with a separator,
                        // as the literal "/tencent/MicroMsg/weixin" below does.
                        extraDir = sdCard + weChatDir;
                        FileScanTask task = new FileScanTask(this, TASK_300, extraDir, dataFactory);
                        scheduler.execute(task);
                    }
                }
            } else {
                scheduleStep(TASK_300);
            }
        } else {
            scheduleStep(TASK_300);
        }
    }

    /**
     * 调度简单统计扫描
     */
    private void scheduleCountScan() {
        // Runs without the storage check the other steps make; the WechatJunkTask carries
        // TASK_100.
        pendingCount.incrementAndGet();
        WechatJunkTask task = new WechatJunkTask(this, TASK_100, dataFactory);
        scheduler.execute(task);
    }

    /**
     * 调度微信摘要扫描1
     */
    private void scheduleSummaryScan1() {
        // Runs at TASK_1100 and carries TASK_1200. The four summary methods differ only in that
        // step, and their numbers are not their order: 2 runs at TASK_700, 4 at 900, 1 at 1100 and
        // 3 at 1300.
        pendingCount.incrementAndGet();
        WeChatSummaryJob summaryJob = new WeChatSummaryJob(this, TASK_1200, dataFactory);
        scheduler.execute(summaryJob);
    }

    /**
     * 调度微信摘要扫描2
     */
    private void scheduleSummaryScan2() {
        pendingCount.incrementAndGet();
        WeChatSummaryJob summaryJob = new WeChatSummaryJob(this, TASK_800, dataFactory);
        scheduler.execute(summaryJob);
    }

    /**
     * 调度微信摘要扫描3
     */
    private void scheduleSummaryScan3() {
        pendingCount.incrementAndGet();
        WeChatSummaryJob summaryJob = new WeChatSummaryJob(this, TASK_1400, dataFactory);
        scheduler.execute(summaryJob);
    }

    /**
     * 调度微信摘要扫描4
     */
    private void scheduleSummaryScan4() {
        pendingCount.incrementAndGet();
        WeChatSummaryJob summaryJob = new WeChatSummaryJob(this, TASK_1000, dataFactory);
        scheduler.execute(summaryJob);
    }

    /**
     * 扫描存放临时文件的目录
     */
    private void scanTempPaths() {
        if (isSdCardMounted()) {
            // Paths come from WeChatConstants.TEMP_PATH rather than WeChatAccountScanner;
            // otherwise this works like scanDataDirs, with each task carrying TASK_400.
            String[] weChatDirs = WeChatConstants.TEMP_PATH;
            if (weChatDirs != null && weChatDirs.length > 0) {
                String sdCard = CommonConstants.SDCard;
                String extraDir;
                for (String weChatDir : weChatDirs) {
                    if (!TextUtils.isEmpty(weChatDir)) {
                        pendingCount.incrementAndGet();
                        extraDir = sdCard + weChatDir;
                        FileScanTask task = new FileScanTask(this, TASK_400, extraDir, dataFactory);
                        scheduler.execute(task);
                    }
                }
            } else {
                scheduleStep(TASK_400);
            }
        } else {
            scheduleStep(TASK_400);
        }
    }

    /**
     * 扫描微信的根目录
     */
    private void scanWeChatRootDir() {
        if (isSdCardMounted()) {
            String weChatRoot = CommonConstants.SDCard;
            String weChatRootDir = "/tencent/MicroMsg/weixin";
            if (!TextUtils.isEmpty(weChatRootDir)) {
                pendingCount.incrementAndGet();
                weChatRoot += weChatRootDir;
                // A single DirectoryScanTask covers this one folder and carries TASK_500.
                DirectoryScanTask task = new DirectoryScanTask(this, TASK_500, weChatRoot, dataFactory, true);
                scheduler.execute(task);
            } else {
                scheduleStep(TASK_500);
            }
        } else {
            scheduleStep(TASK_500);
        }
    }

    /**
     * 扫描微信的MicroMsg目录
     */
    private void scanMicroMsgDirs() {
        if (isSdCardMounted()) {
            String[] weChatDirs = WeChatAccountScanner.getPathsGroup3();
            if (weChatDirs != null && weChatDirs.length > 0) {
                String sdCard = CommonConstants.SDCard;
                String extraDir;
                for (String weChatDir : weChatDirs) {
                    if (!TextUtils.isEmpty(weChatDir)) {
                        // 跳过微信根目录
                        String weChatRootDir = "/tencent/MicroMsg/weixin";
                        // Case-insensitive substring test. A path such as
                        // /Tencent/MicroMsg/WeiXin/abc is skipped because the TASK_400 step
                        // already queued a scan of that root.
                        if (weChatDir.toLowerCase().contains(weChatRootDir.toLowerCase())) {
                            continue;
                        }
                        pendingCount.incrementAndGet();
                        extraDir = sdCard + weChatDir;
                        FileScanTask task = new FileScanTask(this, TASK_600, extraDir, dataFactory);
                        scheduler.execute(task);
                    }
                }
            } else {
                scheduleStep(TASK_600);
            }
        } else {
            scheduleStep(TASK_600);
        }
    }

    /**
     * 扫描微信的temp目录
     */
    private void scanMicroMsgTempDirs() {
        if (isSdCardMounted()) {
            String[] weChatDirs = WeChatAccountScanner.getPathsGroup4();
            if (weChatDirs != null && weChatDirs.length > 0) {
                String sdCard = CommonConstants.SDCard;
                String extraDir;
                for (String weChatDir : weChatDirs) {
                    if (!TextUtils.isEmpty(weChatDir)) {
                        // 跳过微信根目录
                        String weChatRootDir = "/tencent/MicroMsg/weixin";
                        // Same root-folder exclusion as in scanMicroMsgDirs; the remaining paths
                        // carry TASK_700.
                        if (weChatDir.toLowerCase().contains(weChatRootDir.toLowerCase())) {
                            continue;
                        }
                        pendingCount.incrementAndGet();
                        extraDir = sdCard + weChatDir;
                        FileScanTask task = new FileScanTask(this, TASK_700, extraDir, dataFactory);
                        scheduler.execute(task);
                    }
                }
            } else {
                scheduleStep(TASK_700);
            }
        } else {
            scheduleStep(TASK_700);
        }
    }

    /**
     * 扫描微信中存放缓存数据的目录
     */
    private void scanWeChatCacheDirs() {
        if (isSdCardMounted()) {
            // Cache paths come from getPathsGroup5, and each task carries TASK_900, which queues
            // the next summary job.
            String[] cacheDirs = WeChatAccountScanner.getPathsGroup5();
            if (cacheDirs != null && cacheDirs.length > 0) {
                String sdCard = CommonConstants.SDCard;
                String extraDir;
                for (String cacheDir : cacheDirs) {
                    if (!TextUtils.isEmpty(cacheDir)) {
                        pendingCount.incrementAndGet();
                        extraDir = sdCard + cacheDir;
                        FileScanTask task = new FileScanTask(this, TASK_900, extraDir, dataFactory);
                        scheduler.execute(task);
                    }
                }
            } else {
                scheduleStep(TASK_900);
            }
        } else {
            scheduleStep(TASK_900);
        }
    }

    /**
     * 扫描文件下载目录
     */
    private void scanDownloadDirs() {
        if (isSdCardMounted()) {
            // Download paths from getPathsGroup6 carry TASK_1100.
            String[] downloadDirs = WeChatAccountScanner.getPathsGroup6();
            if (downloadDirs != null && downloadDirs.length > 0) {
                String sdCard = CommonConstants.SDCard;
                String extraDir;
                for (String downloadDir : downloadDirs) {
                    if (!TextUtils.isEmpty(downloadDir)) {
                        pendingCount.incrementAndGet();
                        extraDir = sdCard + downloadDir;
                        FileScanTask task = new FileScanTask(this, TASK_1100, extraDir, dataFactory);
                        scheduler.execute(task);
                    }
                }
            } else {
                scheduleStep(TASK_1100);
            }
        } else {
            scheduleStep(TASK_1100);
        }
    }

    /**
     * 扫描媒体目录，无可扫描目录时直接结束
     */
    private void scanMediaDirs() {
        if (isSdCardMounted()) {
            // Media paths from getPathsGroup7 carry TASK_1300; only one more summary job and
            // finish follow.
            String[] mediaDirs = WeChatAccountScanner.getPathsGroup7();
            if (mediaDirs != null && mediaDirs.length > 0) {
                String sdCard = CommonConstants.SDCard;
                String extraDir;
                for (String mediaDir : mediaDirs) {
                    if (!TextUtils.isEmpty(mediaDir)) {
                        pendingCount.incrementAndGet();
                        extraDir = sdCard + mediaDir;
                        FileScanTask task = new FileScanTask(this, TASK_1300, extraDir, dataFactory);
                        scheduler.execute(task);
                    }
                }
            } else {
                scheduleStep(TASK_1300);
            }
        } else {
            scheduleStep(TASK_1300);
        }
    }

    @Override
    public boolean isScanFinish() {
        return currentStep == STEP_FINISH;
    }

    @Override
    public void recycle() {

    }
}
