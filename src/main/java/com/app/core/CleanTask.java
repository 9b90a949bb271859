/*
 * Polls, on its own background thread, whether the scan identified by scanType has finished, and
 * reports progress through abstract callbacks posted to the main thread. start() sets the pending
 * state and launches PollThread, which calls checkAndRun() once per interval; each check first
 * hands the outcome to onCheckResult, then posts the callback that matches the current state. A
 * finished scan posts onRunning, stops polling and leaves the task done, while the first
 * unfinished check moves pending to waiting.
 */
package com.app.core;

import android.os.Handler;
import android.os.Looper;

import com.melrevik.libclean.core.base.IScanResult;

public abstract class CleanTask<T extends IScanResult<?>> {
    protected int scanType;
    /**
     * Starts at 0, which matches no STATE_ constant, so dispatchState posts nothing and start() is
     * not blocked until start() first runs.
     */
    protected int state = 0;
    protected static final int STATE_PENDING = 0x00000001;
    protected static final int STATE_WAITING = 0x00000002;
    protected static final int STATE_STOPPED = 0x00000003;
    protected static final int STATE_RUNNING = 0x00000004;
    protected static final int STATE_DONE = 0x00000005;

    private final long intervalMillis;
    private PollThread timer;

    protected Handler handler;
    protected T result;

    public CleanTask(int scanType, long timerInterval) {
        this.scanType = scanType;
        intervalMillis = timerInterval;
        result = createResult();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs on the poll thread; dispatchState reads state at post time, so the first unfinished
     * check posts onPending and later ones onWaiting.
     */
    private void checkAndRun() {
        if (ScanManager.isScanFinished(scanType)) {
            state = STATE_RUNNING;
            onCheckResult(true);
            dispatchState();
            if (timer != null) {
                timer.requestStop();
            }
            state = STATE_DONE;
        } else {
            onCheckResult(false);
            dispatchState();
            if (state == STATE_PENDING) {
                state = STATE_WAITING;
            }
        }
    }

    protected void dispatchState() {
        if (state == STATE_PENDING) {
            handler.post(this::onPending);
        } else if (state == STATE_WAITING) {
            handler.post(this::onWaiting);
        } else if (state == STATE_RUNNING) {
            handler.post(this::onRunning);
        }
    }

    protected abstract void onCheckResult(boolean finished);

    public abstract T createResult();

    public void cancel() {
        if (timer != null) {
            timer.requestStop();
            timer = null;
        }
        if (result != null) {
            result = null;
        }
    }

    public boolean isScanFinished() {
        return ScanManager.isScanFinished(scanType);
    }

    protected abstract void onWaiting();

    protected abstract void onRunning();

    protected abstract void onPending();

    public void start() {
        // A pending or waiting task already has a poll thread, so a second call here would launch
        // another one.
        if (state == STATE_PENDING || state == STATE_WAITING) return;
        state = STATE_PENDING;
        timer = new PollThread();
        timer.setPollInterval(intervalMillis);
        timer.start();
    }

    public void stop() {
        if (state == STATE_STOPPED || state == STATE_DONE) return;
        state = STATE_STOPPED;
        if (timer != null) {
            timer.requestStop();
        }
        state = STATE_DONE;
    }

    private class PollThread extends Thread {
        private volatile boolean running = false;
        private long pollIntervalMillis;
        private long lastTick;

        public void requestStop() {
            running = false;
        }

        public void setPollInterval(long millis) {
            pollIntervalMillis = millis;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // lastTick starts at 0, so the first pass checks at once; a failing check
                    // still resets lastTick, which delays the retry by a full interval.
                    if (System.currentTimeMillis() - lastTick >= pollIntervalMillis) {
                        checkAndRun();
                        lastTick = System.currentTimeMillis();
                    }
                } catch (Throwable t) {
                    lastTick = System.currentTimeMillis();
                }
            }
        }

        @Override
        public synchronized void start() {
            running = true;
            super.start();
        }
    }
}
