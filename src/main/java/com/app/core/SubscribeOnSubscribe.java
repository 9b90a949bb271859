/*
 * Moves the subscription to a source Observable onto a scheduler worker. call creates the worker,
 * ties it and an inner subscriber to the child, and schedules the inner subscriber. When run, that
 * subscriber subscribes to the source on the worker thread and relays every event to the child.
 * Terminal events release the worker, and requestOnWorker decides whether demand from other
 * threads is replayed on that worker.
 */
package com.app.core;

import rx.Observable;
import rx.Producer;
import rx.Scheduler;
import rx.Scheduler.Worker;
import rx.functions.Action0;
import rx.Subscriber;

public final class SubscribeOnSubscribe<T> implements Observable.OnSubscribe<T> {

    final Scheduler scheduler;

    final boolean requestOnWorker;

    final Observable<T> source;

    public SubscribeOnSubscribe(Observable<T> source, Scheduler scheduler, boolean requestOnWorker) {
        this.scheduler = scheduler;
        this.source = source;
        this.requestOnWorker = requestOnWorker;
    }

    @Override
    public void call(final Subscriber<? super T> subscriber) {
        final Worker w = scheduler.createWorker();

        final SubscribeOnSubscriber<T> parent = new SubscribeOnSubscriber<T>(subscriber, requestOnWorker, w, source);

        // Because both are added to the child, unsubscribing the child also cancels the pending
        // subscription and the worker.
        subscriber.add(parent);

        subscriber.add(w);

        w.schedule(parent);
    }

    static final class SubscribeOnSubscriber<T>
            extends Subscriber<T>
            implements Action0 {

        final Subscriber<? super T> child;

        final Worker worker;

        Observable<T> source;

        Thread subscribingThread;

        final boolean requestOnWorker;

        SubscribeOnSubscriber(
                Subscriber<? super T> child,
                boolean requestOnWorker,
                Worker worker,
                Observable<T> source
        ) {
            this.child = child;
            this.requestOnWorker = requestOnWorker;
            this.worker = worker;
            this.source = source;
        }

        @Override
        public void call() {
            Observable<T> src = source;
            // Clearing the field drops the source once it is used; recording the thread lets
            // setProducer spot requests made during subscription.
            source = null;
            subscribingThread = Thread.currentThread();
            src.unsafeSubscribe(this);
        }
        @Override
        public void onCompleted() {
            try {
                child.onCompleted();
            } finally {
                // finally releases the worker even when the child throws.
                worker.unsubscribe();
            }
        }
        @Override
        public void onError(Throwable e) {
            try {
                child.onError(e);
            } finally {
                worker.unsubscribe();
            }
        }
        @Override
        public void onNext(T t) {
            child.onNext(t);
        }

        @Override
        public void setProducer(final Producer p) {
            child.setProducer(new Producer() {
                @Override
                public void request(final long n) {
                    // Requests from the subscribing thread, or all requests when requestOnWorker
                    // is false, reach the producer directly; the rest are queued on the worker
                    // after the subscription.
                    if (subscribingThread == Thread.currentThread() || !requestOnWorker) {
                        p.request(n);
                    } else {
                        worker.schedule(new Action0() {
                            @Override
                            public void call() {
                                p.request(n);
                            }
                        });
                    }
                }
            });
        }
    }
}
