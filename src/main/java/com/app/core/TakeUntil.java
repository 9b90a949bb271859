package com.app.core;

import rx.Observable;

public final class TakeUntil<T, U> implements Observable.OnSubscribe<T> {
    final Observable<? extends T> source;
    final Observable<U> other;

    public TakeUntil(Observable<? extends T> source, Observable<U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void call(Subscriber<? super T> t) {
        // The holder is added to t, so unsubscribing t also cancels the subscription to other.
        final SubscriptionHolder holder = new SubscriptionHolder();
        t.add(holder);

        final Subscriber<T> downstream = Subscribers.wrap(t);

        Subscriber<U> sub = new Subscriber<U>() {
            boolean done;

            @Override
            public void onNext(U value) {
                // Any value from other is handled like its completion. Only the first signal
                // counts.
                onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // Errors that arrive after the first signal go to RxPlugins, never downstream.
                if (done) {
                    RxPlugins.onError(e);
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

                holder.setSubscription(Subscriptions.unsubscribed());
                // Source is subscribed only after other has emitted or completed.
                TakeUntil.this.source.o00ooo0o(downstream);
            }

        };

        holder.setSubscription(sub);
        other.o00ooo0o(sub);
    }

}
