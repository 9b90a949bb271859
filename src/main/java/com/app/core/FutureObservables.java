/*
 * Turns a Future into an OnSubscribe that blocks the subscribing thread on Future.get, optionally
 * with a timeout, and then emits either the single result or the failure. Unsubscribing cancels
 * the future with interruption.
 */
package com.app.core;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.internal.producers.SingleProducer;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public final class FutureObservables {

    /**
     * Throws even when reached through reflection.
     */
    private FutureObservables() {
        // No instances
        throw new IllegalStateException("No instances!");
    }

    public static <T> Observable.OnSubscribe<T> from(Future<? extends T> future) {
        return new FutureOnSubscribe<T>(future);
    }

    public static <T> Observable.OnSubscribe<T> fromWithTimeout(Future<? extends T> future, long timeout, TimeUnit unit) {
        return new FutureOnSubscribe<T>(future, timeout, unit);
    }

    static class FutureOnSubscribe<T> implements Observable.OnSubscribe<T> {

        final Future<? extends T> future;
        private final long timeout;
        private final TimeUnit unit;

        public FutureOnSubscribe(Future<? extends T> future) {
            this.future = future;
            // A null unit marks the no-timeout case that call checks.
            this.timeout = 0;
            this.unit = null;
        }

        public FutureOnSubscribe(Future<? extends T> future, long timeout, TimeUnit unit) {
            this.future = future;
            this.timeout = timeout;
            this.unit = unit;
        }

        @Override
        public void call(Subscriber<? super T> subscriber) {
            // Registered before the blocking get, so an unsubscribe at any point, even mid-wait,
            // cancels the future and may interrupt its running task.
            subscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    future.cancel(true);
                }
            }));

            try {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                T value;
                // get blocks the calling thread. With a timeout, expiry raises TimeoutException,
                // which the catch below handles like any other failure.
                if (unit == null) {
                     value = future.get();
                }
                else
                {
                    value = future.get(timeout, unit);
                }
                // SingleProducer emits the value and completes only once the subscriber requests,
                // which honours backpressure.
                subscriber.setProducer(new SingleProducer<T>(subscriber, value));
            } catch (Throwable e) {
                // Errors that arrive after unsubscription, such as the CancellationException
                // caused by the cancel above, are dropped.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                RxExceptions.emitErrorToObserver(e, subscriber);
            }
        }
    }
}
