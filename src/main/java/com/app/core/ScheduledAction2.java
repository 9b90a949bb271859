package com.app.core;

import rx.Scheduler;
import rx.functions.Action0;

/**
 * Waits on the calling thread until execTime (in the worker's clock) and then runs the action,
 * unless the worker was unsubscribed meanwhile.
 */
class ScheduledAction2 implements Action0 {
    private final Action0 action;
    private final Scheduler.Worker worker;
    private final long execTime;

    ScheduledAction2(Action0 action, Scheduler.Worker worker, long execTime) {
        this.action = action;
        this.worker = worker;
        this.execTime = execTime;
    }

    @Override
    public void call() {
        if (worker.isUnsubscribed()) {
            return;
        }
        long delay = execTime - worker.now();
        if (delay > 0) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw RxExceptions.throwUnchecked(e);
            }
        }
        if (worker.isUnsubscribed()) {
            return;
        }
        action.call();
    }
}
