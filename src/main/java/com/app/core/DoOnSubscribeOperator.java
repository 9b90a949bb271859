package com.app.core;

import rx.Observable;
import rx.functions.Action0;
import rx.Subscriber;
import rx.observers.Subscribers;

/**
 * Invokes an action when {@code Subscriber#onSubscribe} is called.
 *
 * @param <T> the value type
 */
public class DoOnSubscribeOperator<T> implements Observable.Operator<T, T> {
    private final Action0 action;

    public DoOnSubscribeOperator(Action0 action) {
        this.action = action;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        // The action runs once per subscription, when the operator is applied, before the child is
        // wrapped and the source starts emitting.
        action.call();
        return Subscribers.wrap(child);
    }
}
