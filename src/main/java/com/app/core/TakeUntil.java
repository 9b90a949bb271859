/*
 * Holds off subscribing to source until other emits its first item or completes; after that,
 * source streams straight to the subscriber. An error from other before then goes to the
 * subscriber instead. Unsubscribing before the switch cancels the wait on other through the
 * holder.
 */
package com.app.core;

import rx.Observable;
import rx.Subscriber;
import rx.observers.Subscribers;
import rx.subscriptions.Subscriptions;
import rx.plugins.RxJavaHooks;
import rx.subscriptions.SerialSubscription;

public final class TakeUntil<T, U> implements Observable.OnSubscribe<T> {
    final Observable<? extends T> source;
    final Observable<U> other;

    public TakeUntil(Observable<? extends T> source, Observable<U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void call(Subscriber<? super T> t) {
        final SerialSubscription holder = new SerialSubscription();
        t.add(holder);

        final Subscriber<T> downstream = Subscribers.wrap(t);

        Subscriber<U> sub = new Subscriber<U>() {
            boolean done;

            @Override
            public void onNext(U value) {
                // The first value is treated like completion, so the switch to source happens
                // once, whichever signal comes first.
                onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                if (done) {
                    // After the switch, a late error from other goes to RxJavaHooks and never
                    // reaches the subscriber.
                    RxJavaHooks.onError(e);
                    return;
                }
                done = true;
                downstream.onError(e);
            }

            @Override
            public void onCompleted() {
                if (done) {
                    return;
                }
                done = true;

                // Replacing the holder's content unsubscribes sub from other before source is
                // subscribed.
                holder.set(Subscriptions.unsubscribed());
                TakeUntil.this.source.unsafeSubscribe(downstream);
            }

        };

        holder.set(sub);
        other.unsafeSubscribe(sub);
    }

}
