/*
 * Runs a deep junk scan as a fixed chain of steps: dispatchStep maps each step number to one scan,
 * and every scan hands the step number that comes after it to the task it launches. Starting from
 * STEP_1, the order is 1, 100, 200 and so on by hundreds up to 1800, then 1900, which calls
 * finish. Each launched task bumps the shared pendingCount before it goes to the scheduler, and
 * the path-based steps may start several tasks at once that all carry the same next step. When the
 * external storage is not mounted or a path list is empty, those steps schedule the next step
 * directly, so the chain still reaches finish.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.melrevik.libclean.utils.CommonConstants;

public class DeepCleanTask extends AbstractScanTaskSubject<JunkScanManager> {

    public static final int STEP_1 = 1;
    public static final int STEP_100 = 100;
    public static final int STEP_200 = 200;
    public static final int STEP_300 = 300;
    public static final int STEP_400 = 400;
    public static final int STEP_500 = 500;
    public static final int STEP_600 = 600;
    public static final int STEP_700 = 700;
    public static final int STEP_800 = 800;
    public static final int STEP_900 = 900;
    public static final int STEP_1000 = 1000;
    public static final int STEP_1100 = 1100;
    public static final int STEP_1200 = 1200;
    public static final int STEP_1300 = 1300;
    public static final int STEP_1400 = 1400;
    public static final int STEP_1500 = 1500;
    
    
    public static final int STEP_1600 = 1600;
    public static final int STEP_1700 = 1700;
    public static final int STEP_1800 = 1800;
    public static final int STEP_1900 = 1900;
    public static final int STEP_201 = 201;
    public static final int STEP_301 = 301;
    public static final int STEP_401 = 401;
    public static final int STEP_601 = 601;
    public static final int STEP_701 = 701;
    public static final int STEP_101 = 101;
    public static final int STEP_1201 = 1201;
    public static final int STEP_1001 = 1001;
    public static final int STEP_1401 = 1401;
    public static final int STEP_1501 = 1501;
    public static final int STEP_1601 = 1601;
    public static final int STEP_1701 = 1701;
    public static final int STEP_1801 = 1801;
    public static final int STEP_1901 = 1901;

    public DeepCleanTask(ScanTaskScheduler taskScheduler) {
        super(taskScheduler);
        taskName = "DeepCleanTask";
    }

    /**
     * Returns null, so this task supplies no timer of its own.
     */
    @Override
    protected StatisticsTimer createTimer() {
        return null;
    }

    /**
     * protectTime is set only after the base run has returned.
     */
    @Override
    public void run() {
        super.run();
        protectTime = 60000;
    }

    /**
     * The path-based steps check this first and skip their file scans when it returns false.
     */
    @Override
    public boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 分发执行子类的任务
     */
    @Override
    protected void dispatchStep(int nextStep) {
        // Every dispatched step is logged. Step numbers with no case here, such as STEP_201, fall
        // to the default branch and do nothing, which stops the chain at that point.
        Log.i("==================", "deep progress = " + nextStep);
        switch (nextStep) {
            case STEP_1:
                scanSystemCache();
                break;

            // The last step: the big file scan launched at STEP_1800 is given STEP_1900, so
            // reaching it ends the whole chain.
            case STEP_1900:
                finish();
                
                break;
            case STEP_1800:
                scanBigFiles();
                break;

            case STEP_1700:
                scanAdFiles();
                break;

            case STEP_1600:
                scanLogs();
                break;

            case STEP_1500:
                scanCacheAlt1500();
                break;

            case STEP_1400:
                scanTempFiles();
                break;
            case STEP_1300:
                scanOldBackups();
                break;
            case STEP_1200:
                scanAvatars();
                break;
            case STEP_1100:
                scanResidualFiles();
                break;
            case STEP_1000:
                scanThumbnails();
                break;
            case STEP_900:
                scanAdCache();
                break;
            case STEP_800:
                scanDownloadDirs();
                break;
            case STEP_700:
                scanUnusedApks();
                break;
            case STEP_600:
                scanMediaDirs();
                break;
            case STEP_500:
                scanSdcardDirs();
                break;
            case STEP_400:
                scanWeixinCache();
                break;
            case STEP_300:
                scanInstallPackages();
                break;
            case STEP_200:
                scanEmptyFolders();
                break;
            case STEP_100:
                scanAppCache();
                break;
            default:
                break;
        }
    }

    /**
     * Runs at STEP_1600 and passes STEP_1700 on to the task it starts.
     */
    private void scanLogs() {
        pendingCount.incrementAndGet();
        scheduler.execute(new PicGarbageLoadTask(this, STEP_1700, this.dataFactory));
    }


    /**
     * The last scan in the chain; its task is handed STEP_1900, which leads to finish.
     */
    private void scanBigFiles() {
        pendingCount.incrementAndGet();
        scheduler.execute(new BigFileScanTask(this, STEP_1900, this.dataFactory));
    }

    private void scanAdFiles() {
        pendingCount.incrementAndGet();
        scheduler.execute(new PendingFileTask(this, STEP_1800, this.dataFactory));
    }

    private void scanTempFiles() {
        pendingCount.incrementAndGet();
        scheduler.execute(new PrefetchTask(this, STEP_1500, this.dataFactory));
    }

    private void scanAdCache() {
        pendingCount.incrementAndGet();
        scheduler.execute(new WeChatSummaryJob(this, STEP_1000, this.dataFactory));
    }

    /**
     * Starts one FileScanTask for each non-empty entry of the group 5 path list, prefixed with the
     * storage root, and every one of them carries STEP_900. For example, two paths mean two tasks
     * and two increments of pendingCount.
     */
    private void scanDownloadDirs() {
        if (isSdCardMounted()) {
            final String[] scanPaths = WeChatAccountScanner.getPathsGroup5();
            if (scanPaths != null && scanPaths.length > 0) {
                String sdPath = CommonConstants.SDCard;
                for (String scanPath : scanPaths) {
                    if (!TextUtils.isEmpty(scanPath)) {
                        pendingCount.incrementAndGet();
                        scheduler.execute(new FileScanTask(this, STEP_900, sdPath+ scanPath, this.dataFactory));
                    }
                }
                return;
            }
        }
        // Reached when storage is not mounted or the list is null or empty; it moves straight on
        // so the chain does not stall.
        scheduleStep(STEP_900);
    }

    /**
     * Runs at STEP_200 and passes STEP_300 on.
     */
    private void scanEmptyFolders() {
        pendingCount.incrementAndGet();
        scheduler.execute(new RunningAppRamTask(this, STEP_300, this.dataFactory));
    }

    private void scanResidualFiles() {
        pendingCount.incrementAndGet();
        scheduler.execute(new WeChatSummaryJob(this,STEP_1200, this.dataFactory));
    }

    /**
     * Works like scanDownloadDirs on the group 4 paths, with STEP_700 as the next step, but leaves
     * out WeChat directories.
     */
    private void scanMediaDirs() {
        if (isSdCardMounted()) {
            final String[] scanPaths = WeChatAccountScanner.getPathsGroup4();
            if (scanPaths != null && scanPaths.length > 0) {
                String sdPath = CommonConstants.SDCard;
                // Both sides are lowercased, so the check ignores case: a path such as
                // "/Tencent/MicroMsg/WeiXin/x" becomes "/tencent/micromsg/weixin/x", contains
                // "/tencent/micromsg/weixin", and is skipped.
                for (String scanPath : scanPaths) {
                    // the WeChat directory is scanned in scanWeixinCache
                    if (!TextUtils.isEmpty(scanPath) && !scanPath.toLowerCase().contains("/tencent/MicroMsg/weixin".toLowerCase())) {
                        pendingCount.incrementAndGet();
                        scheduler.execute(new FileScanTask(this, STEP_700, sdPath + scanPath, this.dataFactory));
                    }
                }
                return;
            }
        }
        scheduleStep(STEP_700);
    }

    /**
     * Scans the group 7 paths and passes STEP_1300 on; it falls back to scheduling that step
     * directly when nothing can be scanned.
     */
    private void scanAvatars() {
        if (isSdCardMounted()) {
            final String[] scanPaths = WeChatAccountScanner.getPathsGroup7();
            if (scanPaths != null && scanPaths.length > 0) {
                String sdPath = CommonConstants.SDCard;
                for (String scanPath : scanPaths) {
                    if (!TextUtils.isEmpty(scanPath)) {
                        pendingCount.incrementAndGet();
                        scheduler.execute(new FileScanTask(this, STEP_1300, sdPath+ scanPath, this.dataFactory));
                    }
                }
                return;
            }
        }
        scheduleStep(STEP_1300);
    }

    private void scanOldBackups() {
        pendingCount.incrementAndGet();
        scheduler.execute(new WeChatSummaryJob(this, STEP_1400, this.dataFactory));
    }

    /**
     * Scans the group 6 paths and passes STEP_1100 on, with the same direct fallback.
     */
    private void scanThumbnails() {
        if (isSdCardMounted()) {
            final String[] scanPaths = WeChatAccountScanner.getPathsGroup6();
            if (scanPaths != null && scanPaths.length > 0) {
                String sdPath = CommonConstants.SDCard;
                for (String scanPath : scanPaths) {
                    if (!TextUtils.isEmpty(scanPath)) {
                        pendingCount.incrementAndGet();
                        scheduler.execute(new FileScanTask(this, STEP_1100, sdPath + scanPath, this.dataFactory));
                    }
                }
                return;
            }
        }
        scheduleStep(STEP_1100);
    }

    private void scanInstallPackages() {
        pendingCount.incrementAndGet();
        scheduler.execute(new ResidualJunkScanTask(this, STEP_400, this.dataFactory));
    }

    /**
     * The first step in the chain. The cast requires dataFactory to be an OperationHandler here,
     * and any other type throws ClassCastException.
     */
    private void scanSystemCache() {
        pendingCount.incrementAndGet();
        scheduler.execute(new LinkedJoinTask(this, STEP_100, (OperationHandler) this.dataFactory));
    }
    
    /**
     * Scans the group 3 paths, skipping WeChat directories by the same case-insensitive check, and
     * passes STEP_600 on.
     */
    private void scanSdcardDirs() {
        if (isSdCardMounted()) {
            final String[] scanPaths = WeChatAccountScanner.getPathsGroup3();
            if (scanPaths != null && scanPaths.length > 0) {
                String sdPath = CommonConstants.SDCard;
                for (String scanPath : scanPaths) {
                    // the WeChat directory is scanned in scanWeixinCache
                    if (!TextUtils.isEmpty(scanPath) && !scanPath.toLowerCase().contains("/tencent/MicroMsg/weixin".toLowerCase())) {
                        pendingCount.incrementAndGet();
                        scheduler.execute(new FileScanTask(this, STEP_600, sdPath + scanPath, this.dataFactory));
                    }
                }
                return;
            }
        }
        scheduleStep(STEP_600);
    }

    private void scanUnusedApks() {
        pendingCount.incrementAndGet();
        scheduler.execute(new WeChatSummaryJob(this, STEP_800, this.dataFactory));
    }

    private void scanAppCache() {
        pendingCount.incrementAndGet();
        scheduler.execute(new InstalledAppScanTask(this, STEP_200, this.dataFactory));
    }

    
    private void scanCacheAlt1500() {
        pendingCount.incrementAndGet();
        scheduler.execute(new ApkSortTask(this, STEP_1600, this.dataFactory));
    }
    /**
     * Scans the fixed WeChat directory under the storage root with a single DirectoryScanTask,
     * which is why the group 3 and group 4 steps exclude it. It passes STEP_500 on, or schedules
     * that step directly when storage is not mounted.
     */
    private void scanWeixinCache() {
        if (isSdCardMounted()) {
            String sdPath = CommonConstants.SDCard;
            String scanPath = "/tencent/MicroMsg/weixin";
            if (!TextUtils.isEmpty(scanPath)) {
                pendingCount.incrementAndGet();
                scheduler.execute(new DirectoryScanTask(this, STEP_500, sdPath + scanPath, this.dataFactory, true));
                return;
            }
        }
        scheduleStep(STEP_500);
    }

    @Override
    protected JunkScanManager createResult() {
        return new JunkScanManager();
    }

    @Override
    public int getId() {
        return 6;
    }

    @Override
    public void recycle() {
        
    }
    
    
}
