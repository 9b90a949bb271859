package com.app.core;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.Subscriber;
import rx.observers.Subscribers;

/**
 * OnSubscribe that waits for the delay on a worker from the given scheduler before it subscribes
 * the subscriber to the source.
 */
public final class DelayedSubscribe<T> implements Observable.OnSubscribe<T> {
    final Observable<? extends T> source;
    final long delay;
    final TimeUnit unit;
    final Scheduler scheduler;

    public DelayedSubscribe(Observable<? extends T> source, long delay, TimeUnit unit,
                                               Scheduler scheduler) {
        this.source = source;
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public void call(final Subscriber<? super T> subscriber) {
        final Scheduler.Worker worker = scheduler.createWorker();
        // Adding the worker to the subscriber means an unsubscribe before the delay ends cancels
        // the pending task.
        subscriber.add(worker);
        worker.schedule(new Action0() {
            @Override
            public void call() {
                // Skips the source if the subscriber left while waiting. Otherwise the source is
                // subscribed with unsafeSubscribe through a wrapper that forwards events to the
                // subscriber.
                if (!subscriber.isUnsubscribed()) {
                    source.unsafeSubscribe(Subscribers.wrap(subscriber));
                }
            }
        }, delay, unit);
    }
}
