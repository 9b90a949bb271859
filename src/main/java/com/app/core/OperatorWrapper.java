/*
 * Subscribes a source through an operator. The lift hook may replace the operator, which turns the
 * downstream subscriber into a subscriber for the source; that subscriber is started and then
 * handed to the source.
 */
package com.app.core;

import rx.Observable.OnSubscribe;
import rx.Observable.Operator;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

/**
 * Applies the lift hook to the operator and subscribes the source with the resulting subscriber.
 */
public final class OperatorWrapper<T, R> implements OnSubscribe<R> {

    final OnSubscribe<T> source;
    final Operator<? extends R, ? super T> operator;

    public OperatorWrapper(OnSubscribe<T> source, Operator<? extends R, ? super T> operator) {
        this.source = source;
        this.operator = operator;
    }

    @Override
    public void call(Subscriber<? super R> o) {
        try {
            Subscriber st = (Subscriber) RxJavaHooks.onObservableLift(operator).call(o);
            try {
                // onStart runs before source.call so the subscriber is ready before anything is
                // emitted; a throwable not rethrown by RxExceptions.throwIfFatal goes to this
                // wrapped subscriber.
                st.onStart();
                source.call(st);
            } catch (Throwable e) {
                RxExceptions.throwIfFatal(e);
                st.onError(e);
            }
        } catch (Throwable ex) {
            RxExceptions.throwIfFatal(ex);
            // Failure while building the wrapped subscriber goes straight to the downstream one.
            o.onError(ex);
        }

    }
}
