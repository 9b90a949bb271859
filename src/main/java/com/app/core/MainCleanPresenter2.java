/*
 * Animates a scan total on the clean screen by counting up in ten steps. startTicker launches a
 * background thread that ticks about every 100 ms and posts each tick to the inherited handler.
 * Ticks one to ten each show one more tenth of the total, and the eleventh shows the full total,
 * stops the view animation, refreshes the list and ends the thread. cancel and stop call the
 * parent's version first, then end the ticker.
 */
package com.app.core;

import com.zenretec.ui.dumpclean.main.MainCleanView;

public class MainCleanPresenter2 extends JunkCleanPresenter {

    /**
     * Total read from the scan result on the first tick; later ticks scale this value instead of
     * reading the result again.
     */
    private long cachedTotal = 0;
    private AnimationThread animTicker;

    @Override
    public void cancel() {
        super.cancel();
        if (animTicker != null) {
            animTicker.stopTicking();
            animTicker = null;
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (animTicker != null) {
            animTicker.stopTicking();
            animTicker = null;
        }
    }

    public MainCleanPresenter2(MainCleanView view) {
        super(view);
    }

    public void startTicker() {
        // A new thread is made for each call because a Thread can be started only once.
        animTicker = new AnimationThread();
        animTicker.setIntervalMs(100L);
        animTicker.start();
    }

    /** Background thread that increments progress at fixed intervals */
    private class AnimationThread extends Thread {
        private volatile boolean running = false;
        private int tickCount = 0;
        private long intervalMs;
        private long lastTickTime;

        public void stopTicking() {
            running = false;
        }

        public void setIntervalMs(long intervalMs) {
            this.intervalMs = intervalMs;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // lastTickTime starts at zero, so the first pass ticks at once; the loop polls
                    // the clock without sleeping between checks.
                    if (System.currentTimeMillis() - lastTickTime >= intervalMs) {
                        tickCount++;
                        if (tickCount <= 10) {
                            // Post progress update to main thread
                            if (handler != null) {
                                final int tick = tickCount;
                                handler.post(() -> updateProgressUi(MainCleanPresenter2.this, tick));
                            }
                            lastTickTime = System.currentTimeMillis();
                        } else {
                            // Animation complete — show final total
                            if (handler != null) {
                                handler.post(() -> postRefreshTotal(MainCleanPresenter2.this));
                            }
                            break;
                        }
                    }
                } catch (Throwable t) {
                    // A failing pass restarts the interval instead of retrying at once.
                    lastTickTime = System.currentTimeMillis();
                }
            }
        }

        /** Start the ticker with current state */
        @Override
        public synchronized void start() {
            // Setting the count and the flag before super.start means the new thread sees both
            // values when it begins.
            tickCount = 0;
            running = true;
            super.start();
        }

        private void postRefreshTotal(MainCleanPresenter2 presenter) {
            refreshTotalUi(presenter);
        }

        private void postUpdateProgress() {
            updateProgressUi(MainCleanPresenter2.this, tickCount);
        }

    }

    static void refreshTotalUi(MainCleanPresenter2 presenter) {
        presenter.refreshTotal();
    }

    private void refreshTotal() {
        // A tick that arrives before a result exists, or after the view is gone, is dropped.
        if (mainView == null || this.result == null) return;

        long total = ((CleanScanResult) this.result).getTotalSize();
        cachedTotal = total;

        mainView.updateData(total);
        mainView.stopAnim();
        mainView.refreshListView();
    }

    static void updateProgressUi(MainCleanPresenter2 presenter, int progress) {
        presenter.updateProgress(progress);
    }

    private void updateProgress(int progress) {
        if (mainView == null || this.result == null) return;

        // Only the first tick reads the result and starts the animation; if that tick was dropped,
        // later ticks scale whatever cachedTotal already held. Example: a total of 5000 shows 500
        // at tick 1, 1500 at tick 3 and 5000 at tick 10.
        if (progress == 1) {
            // First tick: start animation, cache total
            CleanScanResult casted = (CleanScanResult) this.result;
            long total = casted.getTotalSize();
            cachedTotal = total;

            long displayValue = total * progress / 10;
            mainView.updateData(displayValue);
            mainView.startAnim();
        } else {
            // Subsequent ticks: show proportional value
            long displayValue = cachedTotal * progress / 10;
            mainView.updateData(displayValue);
        }
    }
}
