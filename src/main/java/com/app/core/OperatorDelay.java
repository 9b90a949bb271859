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
        // The worker is tied to t, so unsubscribing t cancels the pending delayed completion.
        t.add(w);

        DelaySubscriber<T> delaySubscriber = new DelaySubscriber<T>(new SerializedSubscriber<T>(t));

        // Elements pass straight through. The scheduled task only completes downstream after the
        // delay.
        w.schedule(delaySubscriber, delay, unit);

        return delaySubscriber;
    }

    static final class DelaySubscriber<T> extends Subscriber<T> implements Action0 {
        final Subscriber<? super T> downstream;

        public DelaySubscriber(Subscriber<? super T> t) {
            // Passing t to super shares its subscription list, so unsubscribe reaches downstream
            // too.
            super(t);
            this.downstream = t;
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
            // Unsubscribe runs after the terminal event so that downstream receives the event
            // first.
            unsubscribe();
        }

        @Override
        public void onCompleted() {
            downstream.onCompleted();
            unsubscribe();
        }

        @Override
        public void call() {
            onCompleted();
        }
    }

}
