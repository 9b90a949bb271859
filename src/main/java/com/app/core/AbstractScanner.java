package com.app.core;

import android.os.Environment;
import android.text.TextUtils;

import com.melrevik.libclean.tencent.scan.Scan;
import com.melrevik.libclean.tencent.scan.ScanProcessListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Base scanner. scan runs doScan, waits for minDuration, pauses the target and reports the end
 * state to the listener.
 */
public abstract class AbstractScanner<T extends DownloadTask> implements Scan {

    protected ScanProcessListener listener;
    protected int state;
    protected long minDuration = 0;
    protected T scanTarget;
    private final String[] suffixes;
    private final String[] dirs;

    protected AbstractScanner(final T scanTarget, String[] suffixes, String[] dirs) {
        this.scanTarget = scanTarget;
        this.suffixes = suffixes;
        this.dirs = dirs;
    }

    /**
     * Empty fileName never matches, and a null or empty suffix list matches everything. Only the name
     * is lowercased, so suffixes must already be lowercase. The fixed Locale keeps the result
     * independent of the device locale.
     */
    protected boolean hasSuffix(String fileName, String[] suffixes) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        if (suffixes == null || suffixes.length == 0) {
            return true;
        }

        String name = fileName.toLowerCase(Locale.CHINA);
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    public boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Sleeps for whatever time remains of minDuration. For example, with minDuration 3000 and 500
     * ms elapsed, the total is about 3000 ms. An interruption is printed and the interrupt flag
     * stays cleared.
     */
    protected void waitMinDuration(Long startTimestamp) {
        try {
            long remaining = minDuration - (System.currentTimeMillis() - startTimestamp);
            if (remaining > 0) {
                Thread.sleep(remaining);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected void sortDescending(List<FileEntry> list) {
        if (list == null || list.size() == 0) return;
        Collections.sort(list, new Comparator<FileEntry>() {
            @Override
            public int compare(FileEntry first, FileEntry second) {
                // non-null entries first, larger values before smaller ones
                if (first != null && (second == null || first.size > second.size)) {
                    return -1;
                }
                if (second != null && (first == null || first.size < second.size)) {
                    return 1;
                }
                return 0;
            }
        });
    }

    @Override
    public void scan() {
        Long start = System.currentTimeMillis();

        // Exceptions are caught here so that pausing and the end callback still run.
        try {
            doScan(scanTarget, suffixes, dirs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        waitMinDuration(start);
        if (scanTarget != null) {
            scanTarget.setPaused(true);
        }
        // No end callback is sent while state is 7.
        if (listener != null && state != 7) {
            listener.updateEnd(state);
        }
    }

    protected abstract void doScan(T scanTarget, String[] suffixes, String[] dirs);
}
