/*
 * Animates the deep-clean progress of a MainCleanView in ten equal steps of the selected size,
 * then shows the full size and stops the animation. startProgress launches a ProgressThread that
 * posts the next step to the inherited handler about every 100 ms, so updateProgress and
 * finishProgress run on the handler's thread and read scanResult as a DeepCleanResult. onPause and
 * onDestroy stop the thread and drop it. The constructor adapts the MainCleanView to the
 * DeepCleanView the base presenter expects, with expandGroup doing nothing.
 */
package com.app.core;

import com.melrevik.libclean.core.base.IScanResult;
import com.zenretec.ui.dumpclean.deepclean.DeepCleanView;
import com.zenretec.ui.dumpclean.main.MainCleanView;

public class MainCleanPresenter extends BasePresenter {
    private ProgressThread refreshThread;

    private class ProgressThread extends Thread {
        private long interval;
        /**
         * Starts at 0, so the first pass of the loop meets the interval check at once and step 1
         * is posted immediately.
         */
        private long tick;
        /**
         * Volatile so that stopThread, called from another thread, is seen by the loop.
         */
        private volatile boolean canRun = false;
        private int count = 0;

        public void stopThread() {
            canRun = false;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        private void callUpdate() {
            updateProgress(count);
        }

        private static void callFinish(MainCleanPresenter presenter) {
            presenter.finishProgress();
        }

        @Override
        public void run() {
            // The loop does not sleep; it polls the clock until interval has passed since tick.
            while (canRun) {
                try {
                    if (System.currentTimeMillis() - tick >= interval) {
                        // Example with interval 100: counts 1 to 10 post at about 0, 100, ..., 900
                        // ms, and count 11 at about 1000 ms posts the finish and leaves the loop.
                        count++;
                        if (count <= 10) {
                            if (handler != null) {
                                // Copied to a final local because count keeps changing before the
                                // posted lambda runs.
                                final int current = count;
                                handler.post(()-> updateProgress(current));
                            }

                            tick = System.currentTimeMillis();
                        } else {
                            if (handler != null) {
                                MainCleanPresenter presenter = MainCleanPresenter.this;
                                handler.post(()-> {
                                    callFinish(presenter);
                                });
                            }

                            break;
                        }
                    }
                } catch (Throwable e) {
                    // Any exception resets tick and keeps looping, which delays the next step by
                    // one interval.
                    tick = System.currentTimeMillis();
                    continue;
                }
            }
        }

        @Override
        public synchronized void start() {
            // Reset before super.start so the loop counts from zero; Thread.start throws
            // IllegalThreadStateException on a second call, so each run needs a new thread, as
            // startProgress provides.
            count = 0;
            canRun = true;
            super.start();
        }
    }

    /**
     * Selected size captured at step 1 and reused for steps 2 to 10, so a change in size during
     * the animation shows only at the finish.
     */
    private long lastProgress = 0;

    public MainCleanPresenter(MainCleanView mainView) {
        super(new DeepCleanView() {
            @Override
            public void updateData(long progress) {
                if (mainView != null) {
                    mainView.updateData(progress);
                }
            }

            @Override
            public void refreshListView() {
                if (mainView != null) {
                    mainView.refreshListView();
                }
            }

            @Override
            public void expandGroup() {

            }

            @Override
            public void startAnim() {
                if (mainView != null) {
                    mainView.startAnim();
                }
            }

            @Override
            public void stopAnim() {
                if (mainView != null) {
                    mainView.stopAnim();
                }
            }
        });
    }

    private void updateProgress(int count) {
        if (deepCleanView != null && scanResult != null) {
            // Example: 500 MB selected shows 50 MB at step 1 and 200 MB at step 4; multiplying
            // before dividing by 10 keeps integer precision.
            if (count == 1) {
                long allSize = ((DeepCleanResult) scanResult).getSelectedSize();
                lastProgress = allSize;
                deepCleanView.updateData((allSize * count) / 10);
                deepCleanView.startAnim();
            } else {
                deepCleanView.updateData((lastProgress * count) / 10);
            }
        }
    }

    private void finishProgress() {
        if (deepCleanView != null && scanResult != null) {
            // Read fresh from scanResult rather than from lastProgress, so the final figure
            // reflects the current selection.
            long allSize = ((DeepCleanResult) scanResult).getSelectedSize();
            lastProgress = allSize;
            deepCleanView.updateData(allSize);
            deepCleanView.stopAnim();
            deepCleanView.refreshListView();
        }
    }

    public void startProgress() {
        refreshThread = new ProgressThread();
        refreshThread.setInterval(100);
        refreshThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping only clears canRun; a step already posted to the handler can still run
        // afterwards.
        if (refreshThread != null) {
            refreshThread.stopThread();
            refreshThread = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshThread != null) {
            refreshThread.stopThread();
            refreshThread = null;
        }
    }
}
