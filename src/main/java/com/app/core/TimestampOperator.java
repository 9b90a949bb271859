/*
 * Wraps each upstream item in a Timestamped that pairs it with the time the given Scheduler
 * reports as the item passes through; completion and errors are forwarded unchanged.
 */
package com.app.core;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;

public final class TimestampOperator<T> implements Observable.Operator<Timestamped<T>, T> {
    final Scheduler clock;

    public TimestampOperator(Scheduler clock) {
        this.clock = clock;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super Timestamped<T>> subscriber) {
        // Passing the downstream subscriber to the constructor shares its subscription list, so
        // unsubscription and requests pass through.
        return new Subscriber<T>(subscriber) {

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable shallowError) {
                subscriber.onError(shallowError);
            }

            @Override
            public void onNext(T t) {
                subscriber.onNext(new Timestamped<T>(clock.now(), t));
            }

        };
    }

}
