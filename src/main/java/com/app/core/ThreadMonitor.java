package com.app.core;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Checks that a looper thread keeps handling messages: reset posts a check message (unless the
 * previous one is still waiting), and getStatus tells how long it has waited against the timeout:
 * 0 handled (or paused), 1 waiting, 2 waiting past half the timeout, 3 past the timeout.
 */
public class ThreadMonitor implements Runnable {

    public static final int STATUS_COMPLETED = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_WAITED_HALF = 2;
    public static final int STATUS_OVERDUE = 3;

    private final Handler handler;
    private final String name;
    private final long timeoutMillis;

    private boolean completed = true;
    private long startTime;
    private long pausedUntil;

    public ThreadMonitor(Handler handler, String name, long timeoutMillis) {
        this.handler = handler;
        this.name = name;
        this.timeoutMillis = timeoutMillis;
    }

    public String getName() {
        return name;
    }

    public synchronized void reset() {
        if (isPaused() || !completed) {
            return;
        }
        completed = false;
        startTime = SystemClock.uptimeMillis();
        handler.postAtFrontOfQueue(this);
    }

    public synchronized int getStatus() {
        if (completed || isPaused()) {
            return STATUS_COMPLETED;
        }
        long waited = SystemClock.uptimeMillis() - startTime;
        if (waited < timeoutMillis / 2) {
            return STATUS_WAITING;
        }
        if (waited < timeoutMillis) {
            return STATUS_WAITED_HALF;
        }
        return STATUS_OVERDUE;
    }

    /**
     * Stops watching for the given time (Long.MAX_VALUE: until resume).
     */
    public synchronized void pause(long millis) {
        long now = SystemClock.uptimeMillis();
        pausedUntil = millis > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + millis;
    }

    public synchronized void resume() {
        pausedUntil = 0;
        completed = true;
    }

    private boolean isPaused() {
        return SystemClock.uptimeMillis() < pausedUntil;
    }

    @Override
    public synchronized void run() {
        completed = true;
    }
}
