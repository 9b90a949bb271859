/*
 * Polls a callback on its own background looper thread until the callback reports the work done or
 * an optional timeout passes. start creates the thread on first use, records the start time and
 * posts the check task, either at once or after one interval. Each check asks onWorkSchedule; if
 * the work is not done and has not timed out, the check posts itself again while the running flag
 * stays set. pause only removes pending checks and keeps the thread, while stop also quits the
 * thread and drops the callback. Fields shared between callers and the check are guarded by the
 * monitor's own lock.
 */
package com.zenretec.util.monitor;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 定时发现工作是否结束的类
 *
 */
public class TimerWorkMonitor {

    private Handler workHandler;
    private HandlerThread workThread;

    /**
     * A single task instance, so removeCallbacks can find and cancel it by identity.
     */
    private Runnable checkRunnable = new CheckTask(this);

    private ITimerCallback callback;
    private long startTime = 0;
    /**
     * -1 means no timeout; otherwise the check compares the time elapsed since startTime against
     * this value.
     */
    private long timeoutMillis = -1;
    private long intervalMillis;
    /**
     * 是否延迟调用onWorkSchedule方法
     */
    private boolean delayEnabled;
    /**
     * Cleared by pause, stop, completion or timeout; the check posts itself again only while this
     * is true.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    public TimerWorkMonitor(ITimerCallback callback, long timeoutMillis, long intervalMillis, boolean delay) {
        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
        this.intervalMillis = intervalMillis;
        this.delayEnabled = delay;
    }

    public TimerWorkMonitor(ITimerCallback callback, long intervalMillis, boolean delay) {
        // Passes -1, so polling goes on until onWorkSchedule returns true or the monitor is paused
        // or stopped.
        this(callback, -1, intervalMillis, delay);
    }

    private static class CheckTask implements Runnable {

        private final TimerWorkMonitor monitor;

        public CheckTask(TimerWorkMonitor monitor) {
            this.monitor = monitor;
        }

        @Override
        public void run() {
            TimerWorkMonitor workMonitor = monitor;
            if (workMonitor == null) {
                return;
            }
            Handler handler;
            ITimerCallback cb;
            // Reads the handler and callback under the lock because stop may clear the callback
            // from another thread; if either is missing, the monitor marks itself not running and
            // does not reschedule.
            synchronized (workMonitor) {
                handler = workMonitor.workHandler;
                cb = workMonitor.callback;
                if (handler == null
                        || cb == null) {
                    workMonitor.running.set(false);
                    return;
                }
            }
            // Drops any other queued post of this task, so only the repost below stays pending.
            handler.removeCallbacks(this);
            // A true result ends the work; running is cleared before onWorkFinish(false), so the
            // callback sees the monitor as stopped.
            if (cb.onWorkSchedule(Thread.currentThread())) {
                workMonitor.running.set(false);
                cb.onWorkFinish(false, Thread.currentThread());
            } else {
                // Example: with a 5000 ms timeout and a start at 1000, a check at 6001 sees 5001 >
                // 5000 and finishes with isTimeout true; an elapsed time equal to the timeout does
                // not count yet.
                if (workMonitor.timeoutMillis != -1
                        && System.currentTimeMillis() - workMonitor.startTime > workMonitor.timeoutMillis) {
                    workMonitor.running.set(false);
                    cb.onWorkFinish(true, Thread.currentThread());
                } else {
                    synchronized (workMonitor) {
                        // Checked again under the lock, so a pause or stop that ran during
                        // onWorkSchedule prevents the repost.
                        if (workMonitor.running.get()) {
                            handler.postDelayed(workMonitor.checkRunnable, workMonitor.intervalMillis);
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels queued checks, quits the looper thread and drops the callback; a later start builds
     * a new thread, but with no callback its first check only clears running.
     */
    public void stop() {
        synchronized (this) {
            running.set(false);
            if (workHandler != null) {
                workHandler.removeCallbacks(checkRunnable);
                workHandler.removeCallbacksAndMessages(null);
            }

            if (workThread != null) {
                workThread.quit();
                workThread = null;
            }

            callback = null;
        }
    }

    /**
     * Keeps the thread and callback, so a later start resumes with a fresh startTime and timeout
     * window.
     */
    public void pause() {
        synchronized (this) {
            running.set(false);
            if (workHandler != null) {
                workHandler.removeCallbacks(checkRunnable);
            }
        }
    }

    public boolean isRunning() {
        return running.get();
    }

    public void start() {
        synchronized (this) {
            // The first start, or the first after stop, creates the looper thread; restarting a
            // paused monitor only clears the pending check so it is not posted twice.
            if (workThread == null) {
                workThread = new HandlerThread("work_monitor");
                workThread.start();
                workHandler = new Handler(workThread.getLooper());
            } else {
                if (workHandler != null) {
                    workHandler.removeCallbacks(checkRunnable);
                }
            }
            running.set(true);
            startTime = System.currentTimeMillis();
            // With delay enabled the first check waits one interval; otherwise it runs as soon as
            // the looper reaches it.
            workHandler.postDelayed(checkRunnable, delayEnabled ? intervalMillis : 0L);
            if (callback != null) {
                // onWorkStart runs on the caller's thread, while onWorkSchedule and onWorkFinish
                // run on the monitor's looper thread.
                callback.onWorkStart(Thread.currentThread());
            }
        }
    }

    public interface ITimerCallback {
        void onWorkStart(Thread thread);

        boolean onWorkSchedule(Thread thread);

        void onWorkFinish(boolean isTimeout, Thread thread);

    }
}
