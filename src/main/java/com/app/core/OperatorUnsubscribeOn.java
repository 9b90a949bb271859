/*
 * Passes every event through unchanged but moves unsubscription of the upstream onto the given
 * scheduler. When the child unsubscribes, a worker is created that unsubscribes the upstream
 * subscriber and then unsubscribes itself.
 */
package com.app.core;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

public class OperatorUnsubscribeOn<T> implements Observable.Operator<T, T> {

    final Scheduler scheduler;

    public OperatorUnsubscribeOn(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> child) {
        // Not linked to the child, so the child's unsubscription reaches it only through the
        // scheduled action below.
        final Subscriber<T> subscriber = new Subscriber<T>() {

            @Override
            public void onCompleted() {
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onNext(T t) {
                child.onNext(t);
            }

        };

        child.add(Subscriptions.create(new Action0() {

            @Override
            public void call() {
                final Scheduler.Worker w = scheduler.createWorker();
                w.schedule(new Action0() {
                    @Override
                    public void call() {
                        subscriber.unsubscribe();
                        // Releasing the worker after its single task means an unsubscription never
                        // keeps a worker alive.
                        w.unsubscribe();
                    }
                });
            }

        }));

        return subscriber;
    }
}
