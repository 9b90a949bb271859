/*
 * Operator that shifts every item and the completion signal later by a fixed time on a scheduler
 * worker. Errors pass through immediately.
 */
package com.app.core;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.Subscriber;
import rx.observers.SerializedSubscriber;

public final class OperatorDelay<T> implements Observable.Operator<T, T> {
    final long delay;
    final TimeUnit unit;
    final Scheduler scheduler;

    public OperatorDelay(long delay, TimeUnit unit, Scheduler scheduler) {
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> t) {
        Scheduler.Worker w = scheduler.createWorker();
        // Because the worker is added to the subscriber, unsubscribing downstream cancels delayed
        // tasks that are still pending.
        t.add(w);

        // Serialized because scheduled calls run on the worker while an error can arrive directly
        // from the upstream thread.
        DelaySubscriber<T> delaySubscriber = new DelaySubscriber<T>(new SerializedSubscriber<T>(t));
        delaySubscriber.worker = w;
        delaySubscriber.delay = delay;
        delaySubscriber.unit = unit;

        // Each element and the completion are scheduled on the worker and reach downstream after
        // the delay.

        return delaySubscriber;
    }

    static final class DelaySubscriber<T> extends Subscriber<T> implements Action0 {
        final Subscriber<? super T> downstream;
        Scheduler.Worker worker;
        long delay;
        TimeUnit unit;

        public DelaySubscriber(Subscriber<? super T> t) {
            // Passing t to super shares its subscriptions, so unsubscribe() in this class also
            // unsubscribes downstream.
            super(t);
            this.downstream = t;
        }

        @Override
        public void onNext(final T t) {
            worker.schedule(new Action0() {
                @Override
                public void call() {
                    downstream.onNext(t);
                }
            }, delay, unit);
        }

        @Override
        public void onError(Throwable e) {
            // Errors are not delayed and can overtake items still waiting on the worker.
            downstream.onError(e);
            unsubscribe();
        }

        @Override
        public void onCompleted() {
            // Completion uses the same delay as items. With a 100 ms delay it arrives 100 ms after
            // onCompleted, behind items received earlier.
            worker.schedule(this, delay, unit);
        }

        @Override
        public void call() {
            downstream.onCompleted();
            unsubscribe();
        }
    }

}
