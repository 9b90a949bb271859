/*
 * Operator that lets no items through and passes only the error or completion signal downstream.
 * Every subscriber gets the same shared instance.
 */
package com.app.core;

import rx.Observable;
import rx.Subscriber;

/**
 * Operator that ignores all elements and only forwards the terminal events.
 */
public class DiscardOperator<T> implements Observable.Operator<T, T> {
    DiscardOperator() {}

    public static <T> DiscardOperator<T> getInstance() {
        // The one stored instance is cast to the caller's element type, since the operator never
        // reads or emits element values.
        return (DiscardOperator<T>)InstanceHolder.INSTANCE;
    }
    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> child) {
        Subscriber<T> parent = new Subscriber<T>() {
            @Override
            public void onNext(T t) {
                // deliberately ignored
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onCompleted() {
                child.onCompleted();
            }

        };
        // Adding parent to child means unsubscribing downstream also unsubscribes the
        // upstream-facing subscriber.
        child.add(parent);
        return parent;
    }

    /** The singleton instance holder. */
    static final class InstanceHolder {
        static final DiscardOperator<Object> INSTANCE = new DiscardOperator<Object>();
    }

}
