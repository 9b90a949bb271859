/*
 * Applies an Observable.Operator to a Single source. call wraps the downstream SingleSubscriber in
 * a Subscriber, passes it through the operator after RxJavaHooks.onSingleLift to get the upstream
 * Subscriber, then wraps that back into a SingleSubscriber with ValueForwarder before subscribing
 * the source. Any throwable during this setup goes to downstream through RxExceptions.emitError.
 */
package com.app.core;

import rx.Observable;
import rx.Single;
import rx.internal.producers.SingleProducer;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

/**
 * @param <T>
 * @param <R>
 */
public final class SingleOperatorLift<T, R> implements Single.OnSubscribe<R> {

    final Single.OnSubscribe<T>                             source;
    final Observable.Operator<? extends R, ? super T>       operator;

    public SingleOperatorLift(Single.OnSubscribe<T> source,
                               Observable.Operator<? extends R, ? super T> operator) {
        this.source = source;
        this.operator = operator;
    }

    public static <T> SingleSubscriber<T> wrapSubscriber(Subscriber<T> subscriber) {
        ValueForwarder<T> forwarder = new ValueForwarder<T>(subscriber);
        // Adding the forwarder to the subscriber means unsubscribing the subscriber also
        // unsubscribes the forwarder.
        subscriber.add(forwarder);
        return forwarder;
    }

    @Override
    public void call(SingleSubscriber<? super R> downstream) {
        SingleFromObservable.ValueSubscriber<R> sub = new SingleFromObservable.ValueSubscriber<R>(downstream);
        downstream.add(sub);
        try {
            // new subscriber produced by the lifted operator
            Subscriber<? super T> subscriber = (Subscriber<? super T>) RxJavaHooks.onSingleLift(operator).call(sub);
            SingleSubscriber<? super T> st = wrapSubscriber(subscriber);
            // onStart runs before the source is subscribed, so the operator can set up or request
            // before any value arrives.
            subscriber.onStart();
            // call the underlying OnSubscribe with the new subscriber
            source.call(st);
        } catch (Throwable e) {
            RxExceptions.emitError(e, downstream);
        }
    }

    static final class ValueForwarder<T> extends SingleSubscriber<T> {
        final Subscriber<? super T> subscriber;

        ValueForwarder(Subscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }

        @Override
        public void onSuccess(T value) {
            // The value is not pushed directly: SingleProducer emits it and then completes only
            // once the subscriber requests, which honours backpressure.
            subscriber.setProducer(new SingleProducer<T>(subscriber, value));
        }

        @Override
        public void onError(Throwable error) {
            subscriber.onError(error);
        }
    }
}
