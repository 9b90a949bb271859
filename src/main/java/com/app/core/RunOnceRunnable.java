/*
 * Guards a Runnable so that start runs its body only from the idle state. When the subclass calls
 * finish, the stored callback fires and the state becomes done. After that, each start replays the
 * callback instead of running the body again, and a start made while running does nothing. reset
 * returns the object to idle.
 */
package com.app.core;

public abstract class RunOnceRunnable implements Runnable {
    private static final byte STATE_IDLE = 0, STATE_RUNNING = 1, STATE_DONE = 2;
    private byte state = STATE_IDLE;
    private Runnable callback;

    public void reset() {
        state = STATE_IDLE;
    }

    public void finish() {
        if (callback != null) {
            callback.run();
        }
        state = STATE_DONE;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void start() {
        startWithCallback(null);
    }

    public void startWithCallback(Runnable callback) {
        if (callback != null) {
            this.callback = callback;
        }
        if (state == STATE_IDLE) {
            state = STATE_RUNNING;
            run();
        } else if (state == STATE_DONE) {
            finish();
        }
    }

}
