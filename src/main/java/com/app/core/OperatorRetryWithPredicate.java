/*
 * Merges a stream of source observables into one item stream. Each source is subscribed on a
 * trampoline worker. When a source fails, the predicate gets the attempt count and the error and
 * decides whether the same source is subscribed again or the error goes to the child. The attempt
 * counter, the serial subscription holding the live attempt, and the arbiter that serves as the
 * child's producer are shared by all attempts, so demand and unsubscription carry over from one
 * attempt to the next.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Producer;
import rx.Scheduler;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.subscriptions.SerialSubscription;

/**
 * 实现条件重试操作符
 */
public final class OperatorRetryWithPredicate<T> implements Observable.Operator<T, Observable<T>> {

    final Func2<Integer, Throwable, Boolean> predicate;

    public OperatorRetryWithPredicate(Func2<Integer, Throwable, Boolean> predicate) {
        this.predicate = predicate;
    }

    @Override
    public Subscriber<? super Observable<T>> call(final Subscriber<? super T> o) {
        // The trampoline runs a retry scheduled from onError only after the current action
        // returns, so repeated failures queue up instead of deepening the stack.
        Scheduler.Worker worker = Schedulers.trampoline().createWorker();
        // Child unsubscription also unsubscribes the worker, and the isUnsubscribed check in
        // onError relies on this to stop retrying.
        o.add(worker);

        final SerialSubscription current = new SerialSubscription();
        o.add(current);

        final ProducerArbiter pa = new ProducerArbiter();
        o.setProducer(pa);

        return new RetrySubscriber<T>(o, predicate, worker, current, pa);
    }

    static final class RetrySubscriber<T> extends Subscriber<Observable<T>> {
        final Subscriber<? super T> child;
        final Scheduler.Worker worker;
        final ProducerArbiter arbiter;
        final SerialSubscription subscriptions;
        final Func2<Integer, Throwable, Boolean> predicate;
        /**
         * Incremented when each attempt starts, so the predicate sees 1 on the first failure and 2
         * on the second.
         */
        final AtomicInteger retryCount = new AtomicInteger();

        public RetrySubscriber(Subscriber<? super T> child, Func2<Integer, Throwable, Boolean> predicate, Scheduler.Worker worker, SerialSubscription subscriptions, ProducerArbiter arbiter) {
            this.child = child;
            this.predicate = predicate;
            this.worker = worker;
            this.subscriptions = subscriptions;
            this.arbiter = arbiter;
        }

        @Override
        public void onNext(final Observable<T> source) {
            worker.schedule(new Action0() {

                @Override
                public void call() {
                    retryCount.incrementAndGet();
                    // Kept so that onError can reschedule this same action, which resubscribes the
                    // same source.
                    final Action0 action = this;
                    Subscriber<T> s = new Subscriber<T>() {

                        // Set on the first terminal event; any later events from this attempt are
                        // dropped.
                        boolean done;

                        @Override
                        public void onCompleted() {
                            if (!done) {
                                done = true;
                                child.onCompleted();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!done) {
                                done = true;
                                if (predicate.call(retryCount.get(), e) && !worker.isUnsubscribed()) {
                                    worker.schedule(action);
                                } else {
                                    child.onError(e);
                                }
                            }
                        }

                        @Override
                        public void onNext(T t) {
                            if (!done) {
                                child.onNext(t);
                                // Reports each delivered item to the arbiter, which spans all
                                // attempts.
                                arbiter.produced(1L);
                            }
                        }

                        @Override
                        public void setProducer(Producer p) {
                            arbiter.setProducer(p);
                        }

                    };
                    // Setting the serial subscription unsubscribes the previous attempt's
                    // subscriber.
                    subscriptions.set(s);
                    source.unsafeSubscribe(s);
                }

            });

        }

        @Override
        public void onError(Throwable e) {
            child.onError(e);
        }

        /**
         * Completion of the outer stream does not complete the child; only an attempt that
         * completes does.
         */
        @Override
        public void onCompleted() {
        }
    }
}
