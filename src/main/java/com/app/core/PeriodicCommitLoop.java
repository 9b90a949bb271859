/*
 * Drives a repeating commit job on a Handler bound to the worker looper. startLoop posts an
 * immediate commit, and each commit message runs doCheckAndCommit, then reschedules itself after
 * intervalMs while looping is set. canCommit gates every attempt on a network switch and on
 * connectivity, and doCommit errors are logged without stopping the loop. delayLoop pauses and
 * later resumes, triggerNow moves the next commit to the front of the queue, and finishLoop stops
 * everything. Subclasses supply start, doCommit and the log tag.
 */
package com.app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import java.util.concurrent.TimeUnit;

public abstract class PeriodicCommitLoop {

    private static final int MSG_COMMIT = 101;
    private static final int MSG_RESUME_LOOP = 102;

    /**
     * The loop interval never goes below 10 s; for example, startLoop(SECONDS, 3) gives 10000 ms,
     * while startLoop(MINUTES, 1) gives 60000 ms.
     */
    private static final long MIN_INTERVAL_MS = TimeUnit.SECONDS.toMillis(10);

    /**
     * Volatile because callers of delayLoop, startLoop and triggerNow write or read it, while the
     * handler thread reads it too.
     */
    private volatile boolean looping;
    protected long intervalMs;

    private final Handler handler;
    private final IClientImpl client;

    public PeriodicCommitLoop(IClientImpl client) {
        this.handler = new Handler(WorkerThreadHelper.getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // doCheckAndCommit already catches doCommit errors, so only a throwable from
                    // the check itself or from rescheduling reaches this catch, and that stops the
                    // loop.
                    case MSG_COMMIT: {
                        try {
                            PeriodicCommitLoop.this.doCheckAndCommit();
                            if (looping) {
                                PeriodicCommitLoop.this.continueLoop();
                            }
                        } catch (Throwable t) {
                            PeriodicCommitLoop.this.finishLoop();
                            PeriodicCommitLoop.this.getLogger().error(t, "commit in loop error", t.getMessage());
                        }
                        break;
                    }
                    case MSG_RESUME_LOOP: {
                        // Resuming reuses intervalMs from the last startLoop and commits
                        // immediately.
                        looping = true;
                        PeriodicCommitLoop.this.handler.sendEmptyMessage(MSG_COMMIT);
                        break;
                    }
                }

                // Returning false lets the Handler also call its own handleMessage, which the base
                // Handler leaves empty.
                return false;
            }
        });
        this.client = client;
    }

    protected IClientImpl getClient() {
        return client;
    }

    public abstract void start();

    protected void doCheckAndCommit() {
        getLogger().info("checkAndCommit");
        if (canCommit()) {
            try {
                this.doCommit();
            } catch (Throwable t) {
                this.getLogger().error(t, "doCommit error");
            }
        }
    }

    protected abstract void doCommit();

    protected void delayLoop(TimeUnit timeUnit, long duration) {
        getLogger().info("delayLoop");
        // Clearing the flag and removing queued commits means nothing fires during the delay, and
        // a commit already running will not reschedule itself.
        this.looping = false;
        handler.removeMessages(MSG_COMMIT);
        handler.sendEmptyMessageDelayed(MSG_RESUME_LOOP, timeUnit.toMillis(duration));
    }

    protected void continueLoop() {
        getLogger().info("continueLoop");
        // Removing before sending keeps at most one commit pending.
        handler.removeMessages(MSG_COMMIT);
        handler.sendEmptyMessageDelayed(MSG_COMMIT, intervalMs);
    }

    protected void finishLoop() {
        getLogger().info("finishLoop");
        this.looping = false;
        handler.removeMessages(MSG_COMMIT);
        // The delayed resume is removed as well, so a pending delayLoop cannot restart a finished
        // loop.
        handler.removeMessages(MSG_RESUME_LOOP);
    }

    protected abstract String getLogTag();

    protected Context getContext() {
        return this.client.getContext();
    }

    protected Logger2 getLogger() {
        return Logger2.forTag(getLogTag());
    }

    protected boolean canCommit() {
        if (!ProcessChecker.isNetworkEnabled()) {
            if (Logger2.isEnabled()) {
                getLogger().info("commit switch is off");
            }
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            getLogger().info("network is not connected");
            return false;
        }
        return true;
    }

    protected IPrefAccessor getPrefAccessor() {
        return getClient().getProjectPrefAccessor();
    }

    protected void startLoop(TimeUnit timeUnit, int duration) {
        getLogger().info("startLoop");
        // A null unit or a non-positive duration leaves the loop untouched.
        if (timeUnit != null && duration > 0) {
            final long durationInMs = Math.max(MIN_INTERVAL_MS, timeUnit.toMillis(duration));
            looping = true;
            intervalMs = durationInMs;
            handler.removeMessages(MSG_COMMIT);
            handler.sendEmptyMessage(MSG_COMMIT);
        }

    }

    public void triggerNow() {
        getLogger().info("triggerNow");
        // Has no effect unless looping is set, so it does nothing while the loop is paused by
        // delayLoop or finished.
        if (looping) {
            handler.removeMessages(MSG_COMMIT);
            Message message = Message.obtain();
            message.what = MSG_COMMIT;
            handler.sendMessageAtFrontOfQueue(message);
        }
    }
}
