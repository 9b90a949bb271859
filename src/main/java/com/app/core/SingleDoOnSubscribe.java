package com.app.core;

import rx.Single;
import rx.functions.Action0;
import rx.SingleSubscriber;
import rx.exceptions.Exceptions;

/**
 * Calls the {@link Action0} before subscribing the {@link SingleSubscriber} to the source;
 * if the action throws, the error goes to the subscriber and the source is not subscribed.
 * @param <T> the value type
 */
public final class SingleDoOnSubscribe<T> implements Single.OnSubscribe<T> {
    
    final Single.OnSubscribe<T> source;
    
    final Action0 action;
    
    /**
     * Constructor
     * @param source the upstream source that should have actions called for
     * @param action the action called when the SingleSubscriber subscribes
     */
    public SingleDoOnSubscribe(Single.OnSubscribe<T> source, Action0 action) {
        this.source = source;
        this.action = action;
    }

    @Override
    public void call(SingleSubscriber<? super T> t) {
        try {
            action.call();
        } catch (Throwable e) {
            // Fatal errors are rethrown rather than delivered. On any failure the source is never
            // subscribed.
            Exceptions.throwIfFatal(e);
            t.onError(e);
            return;
        }
        // Reached only when the action returned normally.
        source.call(t);
    }
    
}
