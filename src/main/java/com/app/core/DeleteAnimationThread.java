/*
 * Runs a delete animation on its own thread, advancing one step every 200 ms while running is
 * true. Step 0 marks each item with status 1 and shows loading on the main thread. Steps 1 to 10
 * shrink each item's sizes and notify the view. After step 10 the thread marks items with status
 * 2, stops and hides loading. Whenever the loop ends, by finishing or through reset, every
 * non-null item is left with status 2 and zero sizes. start must be used to launch it, since only
 * start sets running.
 */
package com.app.core;

import com.zenretec.ui.dumpclean.tencent.view.TencentCleanView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 删除时分步缩减各项大小并刷新界面的线程
 */
public class DeleteAnimationThread extends Thread {
    private static final int MAX_STEPS = 10;
    private volatile boolean running;
    private long lastUpdateTime;
    /**
     * Minimum gap between steps. run() polls against it and does not sleep.
     */
    private long intervalMillis = 200;

    /**
     * volatile because start() and reset() write it from the caller's thread while run() reads it
     * on this thread.
     */
    private volatile int step = 0;
    private ArrayList<DownloadTask> items;
    /**
     * Held weakly so this thread does not keep the view alive; once the view is collected,
     * stepAnimation does nothing.
     */
    private WeakReference<TencentCleanView> viewRef;

    public DeleteAnimationThread(TencentCleanView view, ArrayList<DownloadTask> items) {
        if (view != null) viewRef = new WeakReference<>(view);

        this.items = items;
        this.step = 0;
    }

    private static void endDeleteAnimation(TencentCleanView view) {
        view.dataChangeWhenDelete(false);
    }

    private static void beginDeleteAnimation(TencentCleanView view) {
        view.showLoading();
        view.dataChangeWhenDelete(true);
    }

    private static void finishDeleteAnimation(TencentCleanView view) {
        view.dataChangeWhenDelete(true);
        view.hideLoading();
    }

    private void stepAnimation() {
        if (viewRef == null) return;

        TencentCleanView view = viewRef.get();
        if (view == null) return;

        if (step == 0) {
            if (items != null) {
                for (DownloadTask item : items) {
                    if (item == null) continue;
                    item.setStatus(1);
                    // Copies the current downloaded bytes into the elapsed-time field before the
                    // later steps overwrite downloaded bytes.
                    item.setElapsedTime(item.getDownloadedBytes());
                }
            }

            BackgroundExecutor.runOnMainThread(() -> {
                beginDeleteAnimation(view);
            });
        } else {
            for (DownloadTask item : items) {
                if (item == null) continue;
                // Each step scales the value left by the previous step, not the original. For
                // example, 1000 bytes becomes 900 at step 1, then 720 at step 2 and 504 at step 3,
                // and reaches 0 at step 10 because the factor there is 0.
                item.setDownloadedBytes(item.getDownloadedBytes() * (MAX_STEPS - step) / MAX_STEPS);
                item.setTotalBytes(item.getTotalBytes() * (MAX_STEPS - step) / MAX_STEPS);
            }

            BackgroundExecutor.runOnMainThread(() -> {
                endDeleteAnimation(view);
            });
        }

        // Step 10 is the last shrink. The increment to 11 triggers the finish, so exactly ten
        // shrink steps follow step 0.
        if (++step > MAX_STEPS) {
            running = false;
            step = 0;
            if (items != null) {
                for (DownloadTask item : items) {
                    if (item == null) continue;
                    item.setStatus(2);
                }
            }

            BackgroundExecutor.runOnMainThread(() -> {
                finishDeleteAnimation(view);
            });
        }
    }

    public void reset() {
        running = false;
        step = 0;
    }

    @Override
    public void run() {
        while (running) {
            try {
                // lastUpdateTime starts at 0, so the first step runs at once.
                if (System.currentTimeMillis() - lastUpdateTime >= intervalMillis) {
                    stepAnimation();
                    lastUpdateTime = System.currentTimeMillis();
                }
            } catch (Throwable ignore) {
                // A failed step still restarts the interval, so the next attempt waits a full 200
                // ms.
                lastUpdateTime = System.currentTimeMillis();
            }
        }

        if (items != null) {
            for (DownloadTask item : items) {
                if (item == null) continue;
                item.setStatus(2);
                item.setDownloadedBytes(0);
                item.setTotalBytes(0);
            }
        }
    }

    @Override
    public synchronized void start() {
        // running is set before super.start so that the loop in run() sees true from its first
        // check.
        running = true;
        step = 0;

        super.start();
    }
}
