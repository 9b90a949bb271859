/*
 * Shares one connection of a ConnectableObservable among subscribers by counting them. The first
 * subscriber triggers connect, and later ones subscribe to the already connected source. When the
 * count falls to zero, or the source completes or fails, the connection is torn down and a fresh
 * CompositeSubscription starts a new generation, so the next subscriber reconnects. One
 * ReentrantLock serializes all of this; on the connect path the lock is released by the connect
 * callback.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.Subscriber;
import rx.observables.ConnectableObservable;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public final class SharedSubscribeOperator<T> implements Observable.OnSubscribe<T> {
    private final ConnectableObservable<? extends T> source;
    /**
     * Identifies the current connection generation. Each unsubscribe action compares against the
     * instance it captured, so a subscriber from an earlier connection cannot decrement the count
     * of a later one.
     */
    volatile CompositeSubscription currentSubscription = new CompositeSubscription();
    final AtomicInteger subscriberCount = new AtomicInteger(0);
    final ReentrantLock lock = new ReentrantLock();

    public SharedSubscribeOperator(ConnectableObservable<? extends T> upstream) {
        this.source = upstream;
    }

    /**
     * Decrements only when still in the captured generation. The last subscriber to leave
     * unsubscribes the source if it is a Subscription, disposes the composite and starts a new
     * one.
     */
    private Subscription createUnsubscribeAction(final CompositeSubscription existing) {
        return Subscriptions.create(new Action0() {
            @Override
            public void call() {
                lock.lock();
                try {
                    if (currentSubscription == existing && subscriberCount.decrementAndGet() == 0) {
                        if (source instanceof Subscription) {
                            ((Subscription) source).unsubscribe();
                        }
                        currentSubscription.unsubscribe();
                        currentSubscription = new CompositeSubscription();
                    }
                } finally {
                    lock.unlock();
                }
            }
        });
    }

    /**
     * Runs inside connect with the lock still held. The connection's subscription is added to the
     * composite so that disposing the composite cancels it. The lock is then released here, and
     * mustUnlock is cleared so that call does not unlock a second time.
     */
    private Action1<Subscription> createSubscribeAction(final Subscriber<? super T> subscriber, final AtomicBoolean mustUnlock) {
        return new Action1<Subscription>() {
            @Override
            public void call(Subscription subscription) {
                try {
                    currentSubscription.add(subscription);
                    subscribeChild(subscriber, currentSubscription);
                } finally {
                    lock.unlock();
                    mustUnlock.set(false);
                }
            }
        };
    }

    @Override
    public void call(Subscriber<? super T> subscriber) {
        // Taking the lock before counting makes incrementing and connecting one atomic step, so
        // two first subscribers cannot both connect.
        lock.lock();
        if (subscriberCount.incrementAndGet() == 1) {
            // Stays true if connect returns or throws without running the callback; the finally
            // block then releases the lock.
            AtomicBoolean mustUnlock = new AtomicBoolean(true);
            try {
                source.connect(createSubscribeAction(subscriber, mustUnlock));
                return;
            } finally {
                // The connect callback releases the lock itself once it has run
                if (mustUnlock.get()) {
                    lock.unlock();
                }
            }
        }
        try {
            // Later subscribers join the existing connection under the lock and are counted toward
            // the current generation.
            subscribeChild(subscriber, currentSubscription);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Registers the counted unsubscribe action on the child, then subscribes it to the source
     * through a wrapper that shares the child's subscription list.
     */
    void subscribeChild(final Subscriber<? super T> subscriber, final CompositeSubscription existing) {
        subscriber.add(createUnsubscribeAction(existing));
        source.unsafeSubscribe(new Subscriber<T>(subscriber) {
            @Override
            public void onCompleted() {
                releaseIfCurrent();
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                releaseIfCurrent();
                subscriber.onError(e);
            }

            @Override
            public void onNext(T item) {
                subscriber.onNext(item);
            }

            // A terminal event ends the whole generation: the count is reset to 0 whatever number
            // of subscribers remain, so the next subscriber connects again.
            void releaseIfCurrent() {
                lock.lock();
                try {
                    if (currentSubscription == existing) {
                        if (source instanceof Subscription) {
                            ((Subscription) source).unsubscribe();
                        }
                        currentSubscription.unsubscribe();
                        currentSubscription = new CompositeSubscription();
                        subscriberCount.set(0);
                    }
                } finally {
                    lock.unlock();
                }
            }
        });
    }
}
