/*
 * Holds a cleanup action as an rx Subscription. Unsubscribing swaps a shared sentinel action into
 * an atomic slot and runs whichever action it replaced.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;
import rx.functions.Action0;

public final class ActionSubscription implements Subscription {
    /**
     * Sentinel that marks the unsubscribed state. isUnsubscribed and unsubscribe compare against
     * it by identity.
     */
    static final Action0 EMPTY_ACTION = new Action0() {
        @Override
        public void call() {
        }
    };
    final AtomicReference<Action0> action;

    public static ActionSubscription create() {
        return new ActionSubscription();
    }

    public static ActionSubscription wrap(Action0 action) {
        return new ActionSubscription(action);
    }

    public ActionSubscription() {
        this.action = new AtomicReference<>();
    }

    private ActionSubscription(Action0 action) {
        this.action = new AtomicReference<>(action);
    }

    @Override
    public boolean isUnsubscribed() {
        return this.action.get() == EMPTY_ACTION;
    }

    @Override
    public void unsubscribe() {
        Action0 emptyAction = EMPTY_ACTION;
        // A plain read first skips the write when the slot already holds the sentinel.
        Action0 a = this.action.get();
        if (a != emptyAction) {
            // getAndSet hands the old action to only one concurrent caller. A null slot, as left
            // by create(), means there is nothing to run.
            Action0 b = this.action.getAndSet(emptyAction);
            if (b != null && b != emptyAction) {
                b.call();
            }
        }
    }
}
