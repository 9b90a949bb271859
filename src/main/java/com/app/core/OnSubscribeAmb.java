/*
 * Subscribes the child to the first observable and switches it to the second only if the first
 * completes without emitting any item. Items, errors and a completion that follows at least one
 * item pass straight through. AmbSubscriber watches the first source, and FirstSubscriber relays
 * the second once it is switched in. Both share one SerialSubscription, whose set call
 * unsubscribes whatever it held before. They also share one ProducerArbiter that the child uses as
 * its producer, so requests still outstanding at the switch carry over. The parameter of drain
 * receives first, while the source field holds second.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.subscriptions.SerialSubscription;

public final class OnSubscribeAmb<T> implements Observable.OnSubscribe<T> {

    final Observable<? extends T> first;

    final Observable<? extends T> second;

    public OnSubscribeAmb(Observable<? extends T> first, Observable<? extends T> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void call(Subscriber<? super T> child) {
        SerialSubscription sh = new SerialSubscription();
        ProducerArbiter arbiter = new ProducerArbiter();

        AmbSubscriber<T> ambSubscriber = new AmbSubscriber<>(child, sh, arbiter, second);
        sh.set(ambSubscriber);

        // Adding the holder to the child lets the child's unsubscribe cancel whichever source is
        // active.
        child.add(sh);
        child.setProducer(arbiter);

        ambSubscriber.drain(first);
    }

    static final class FirstSubscriber<T> extends Subscriber<T> {

        private final Subscriber<? super T> downstream;

        private final ProducerArbiter arbiter;

        FirstSubscriber(Subscriber<? super T> downstream, ProducerArbiter arbiter) {
            this.downstream = downstream;
            this.arbiter = arbiter;
        }

        @Override
        public void onCompleted() {
            downstream.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext(t);
            // Each delivered item is reported to the arbiter, so after a switch the new producer
            // is asked only for the remaining requested amount.
            arbiter.produced(1);
        }

        @Override
        public void setProducer(Producer p) {
            arbiter.setProducer(p);
        }
    }

    static final class AmbSubscriber<T> extends Subscriber<T> {
        private final Subscriber<? super T> downstream;
        private final SerialSubscription subscriptions;
        final AtomicInteger wip;
        private final ProducerArbiter producerArbiter;
        private final Observable<? extends T> source;
        volatile boolean subscribed;
        private boolean firstEmission = true;

        AmbSubscriber(Subscriber<? super T> downstream,
                      SerialSubscription subscriptions,
                      ProducerArbiter producerArbiter,
                      Observable<? extends T> source) {
            this.downstream = downstream;
            this.subscriptions = subscriptions;
            this.producerArbiter = producerArbiter;
            this.source = source;
            this.wip = new AtomicInteger();
        }

        void drain(Observable<? extends T> second) {
            // The wip counter keeps a single loop running. A drain call made while another runs,
            // such as onCompleted firing synchronously inside unsafeSubscribe, only bumps the
            // counter and returns, and the running loop then makes another pass.
            if (wip.getAndIncrement() != 0) {
                return;
            }
            for (; ; ) {
                if (downstream.isUnsubscribed()) {
                    return;
                }
                // Trace for an empty first source that completes synchronously. wip goes from 0 to
                // 1 and first is subscribed. Its onCompleted clears subscribed, and drain(null)
                // bumps wip to 2. Back here, second is nulled and wip drops to 1, so the loop
                // repeats, takes the null branch and subscribes the fallback; wip then reaches 0.
                if (!subscribed) {
                    if (second == null) {
                        FirstSubscriber<T> fs = new FirstSubscriber<>(downstream, producerArbiter);
                        // Replacing the holder's content unsubscribes this AmbSubscriber from the
                        // first source before the fallback starts.
                        subscriptions.set(fs);
                        subscribed = true;

                        source.unsafeSubscribe(fs);
                    } else {
                        subscribed = true;
                        second.unsafeSubscribe(this);

                        // Nulling the local makes a later pass take the fallback branch instead of
                        // subscribing the first source again.
                        second = null;
                    }
                }
                if (wip.decrementAndGet() == 0) {
                    break;
                }
            }
        }

        @Override
        public void onNext(T t) {
            firstEmission = false;
            downstream.onNext(t);
            producerArbiter.produced(1);
        }

        @Override
        public void onCompleted() {
            // An empty completion switches to the fallback instead of completing the child, unless
            // the child has already unsubscribed.
            if (!firstEmission) {
                downstream.onCompleted();
            } else {
                if (!downstream.isUnsubscribed()) {
                    subscribed = false;
                    drain(null);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void setProducer(Producer p) {
            producerArbiter.setProducer(p);
        }
    }
}
