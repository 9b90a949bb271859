/*
 * Operator that passes items through unchanged and runs the given action when the downstream
 * subscriber is unsubscribed.
 */
package com.app.core;

import rx.Observable;
import rx.functions.Action0;
import rx.Subscriber;
import rx.observers.Subscribers;
import rx.subscriptions.Subscriptions;

/**
 * Calls an action when this subscriber unsubscribes.
 */
public class DoOnUnsubscribeOperator<T> implements Observable.Operator<T, T> {
    private final Action0 unsubscribeAction;

    public DoOnUnsubscribeOperator(Action0 unsubscribe) {
        this.unsubscribeAction = unsubscribe;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> child) {
        // Subscriptions.create runs the action at most once, when the child's subscription list is
        // unsubscribed.
        child.add(Subscriptions.create(unsubscribeAction));
        // The wrapper forwards each event to the child and shares its subscription list.
        return Subscribers.wrap(child);
    }
}
