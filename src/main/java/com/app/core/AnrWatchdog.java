/*
 * Runs a background thread that checks every two seconds whether the main looper still responds,
 * using a ThreadMonitor with a five-second timeout, and hands suspected hangs to an ITrace. Each
 * round resets the monitor, sleeps until a full interval of uptime has passed, then reads the
 * monitor status, where 3 is treated as a possible ANR. getInstance builds the single instance
 * lazily without locking. setTrace has to be called before a hang occurs for trace collection to
 * happen.
 */
package com.app.core;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galdetix.bigdatalog.log2345.internal.anr.ITrace;

/**
 * ANR Watchdog
 */
public class AnrWatchdog extends Thread {

    private final ThreadMonitor monitor;
    private static final String WATCHDOG_NAME = "Log2345-ANR-Watchdog";

    private static final long CHECK_INTERVAL_MS = 2000L;
    private static final long TIMEOUT_MS = 5000L;

    private static AnrWatchdog sInstance;

    private ITrace trace;

    private AnrWatchdog() {
        super(WATCHDOG_NAME);
        this.monitor = new ThreadMonitor(new Handler(Looper.getMainLooper()),
                "main thread", TIMEOUT_MS);
    }

    public static AnrWatchdog getInstance() {
        if (sInstance == null) {
            sInstance = new AnrWatchdog();
        }
        return sInstance;
    }

    public AnrWatchdog setTrace(ITrace trace) {
        this.trace = trace;
        return this;
    }

    @Override
    public void run() {
        long lastCheck;
        long interval;
        // Each round starts with a reset, so the status read afterwards reflects only this
        // two-second window.
        while (!isInterrupted()) {
            monitor.reset();
            lastCheck = SystemClock.uptimeMillis();
            interval = CHECK_INTERVAL_MS;
            while (interval > 0) {
                try {
                    sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Remaining time is recomputed from uptime, so an early wake-up sleeps only the
                // rest of the interval; for example, waking at 1500 ms sleeps another 500 ms.
                interval = CHECK_INTERVAL_MS - (SystemClock.uptimeMillis() - lastCheck);
            }
            // Negative statuses are clamped to 0, which matches no case, so the round simply
            // repeats.
            final int status = Math.max(0, monitor.getStatus());
            switch (status) {
                case 3:
                    //maybe some anr appear
                    if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
                        Logger2.forTag(WATCHDOG_NAME).warn("An ANR was detected but ignored because the debugger is connected (you can prevent this with setIgnoreDebugger(true))");
                        break;
                    }

                    Logger2.forTag(WATCHDOG_NAME).info("maybe some anr appear");
                    //pause watching
                    monitor.pause(Long.MAX_VALUE);
                    //try to collect the trace
                    boolean trace = false;
                    if (this.trace != null) {
                        Logger2.forTag(WATCHDOG_NAME).info("try collect anr trace info");
                        trace = this.trace.startTrace();
                    }
                    // Monitoring resumes only when no trace object is set or startTrace returns
                    // false.
                    if (!trace) {
                        Logger2.forTag(WATCHDOG_NAME).info("anr trace info collect unsuccessfully,anr may not show to user,so try to monitor again");
                        //anr record unsuccessfully,try to monitor again
                        monitor.resume();
                    }

                    break;
            }

        }
    }


}
