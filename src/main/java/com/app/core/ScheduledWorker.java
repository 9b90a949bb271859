package com.app.core;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import rx.functions.Action0;
import rx.internal.schedulers.NewThreadWorker;
import rx.internal.schedulers.ScheduledAction;
import rx.subscriptions.Subscriptions;

/**
 * A worker on one thread of its own, whose scheduled actions can also be tracked in a
 * {@link CompositeSubscription2} that drops each action once it has run or was cancelled.
 */
class ScheduledWorker extends NewThreadWorker {

    ScheduledWorker(ThreadFactory threadFactory) {
        super(threadFactory);
    }

    /**
     * Lets cancelled tasks leave the executor's queue at once instead of at their due time.
     */
    static void configureExecutor(ScheduledExecutorService executor) {
        NewThreadWorker.tryEnableCancelPolicy(executor);
    }

    ScheduledAction scheduleAction(Action0 action, long delayTime, TimeUnit unit) {
        return scheduleActual(action, delayTime, unit);
    }

    ScheduledAction scheduleActual(Action0 action, long delayTime, TimeUnit unit, final CompositeSubscription2 parent) {
        final ScheduledAction run = scheduleActual(action, delayTime, unit);
        // An action that already finished is not added; the remover below then runs at once.
        parent.add(run);
        run.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                parent.remove(run);
            }
        }));
        return run;
    }
}
