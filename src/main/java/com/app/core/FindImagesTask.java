/*
 * Runs as a step-driven scan task: step 1 moves to step 10, step 10 lists the top-level folders of
 * external storage, and any other step finishes the task. Each listed folder other than DCIM, dcim
 * and Pictures gets its own ImageDirScanRunnable on the scheduler. pendingCount is raised once per
 * folder before submission, so it counts every runner handed out.
 */
package com.app.core;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.utils.CommonConstants;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the top-level folders of external storage for images. protectTime 3600000 is one hour
 * between runs.
 */
public class FindImagesTask extends AbstractScanTaskSubject<ScanResultCollector> {

    /**
     * Exclusion list for the filter; matching is exact and case-sensitive, which is why both
     * "DCIM" and "dcim" appear.
     */
    private List<String> scanDirNames;
    /**
     * Multiplied by 1000 and passed to scheduleStep as step 10000, a step dispatchStep has no case
     * for, so it goes to the default branch.
     */
    private static final int RETRY_LIMIT = 10;
    /**
     * Batch size handed to each ImageDirScanRunnable.
     */
    private static final int BATCH_SIZE = 100;

    public FindImagesTask(ScanTaskScheduler scheduler) {
        super(scheduler);
        this.taskName = "FindImagesTask";
        this.protectTime = 3600000L;

        scanDirNames = new ArrayList<>(3);
        scanDirNames.add("DCIM");
        scanDirNames.add("dcim");
        scanDirNames.add(Environment.DIRECTORY_PICTURES);
    }

    @Override
    protected void dispatchStep(final int step) {
        switch (step) {
            case 1:
                scheduleStep(10);
                break;
            case 10:
                scanSdCard();
                break;
            default:
                finish();
                break;
        }
    }

    private void scanSdCard() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String rootDir = CommonConstants.SDCard;
            File rootFile = new File(rootDir);
            if (!rootFile.exists() || !rootFile.isDirectory()) {
                // A missing root or a root that is not a directory leads to the same step value as
                // unmounted storage below.
                scheduleStep(RETRY_LIMIT * 1000);
                return;
            }

            String[] dirs = rootFile.list(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    // 排除部分已知目录
                    return (scanDirNames == null) || !scanDirNames.contains(name);
                }
            });

            // File.list returns null on an I/O error or when the path is not a directory; then no
            // runner is submitted.
            if (dirs != null && dirs.length > 0) {
                for (String dir : dirs) {
                    if (!TextUtils.isEmpty(dir)) {
                        pendingCount.incrementAndGet();
                        ImageDirScanRunnable task = new ImageDirScanRunnable(this, BATCH_SIZE, rootDir.concat(File.separator).concat(dir), this.dataFactory);
                        scheduler.execute(task);
                    }
                }
            }
        } else {
            scheduleStep(RETRY_LIMIT * 1000);
        }
    }

    @Override
    protected ScanResultCollector createResult() {
        return new ScanResultCollector();
    }

    @Override
    protected StatisticsTimer createTimer() {
        return null;
    }

    @Override
    public int getId() {
        return 3;
    }

    @Override
    public void recycle() {

    }
}
