/*
 * Bridges an upstream Observable to a child subscriber that receives at most one result followed
 * by completion. An atomic state moves from none to requested (the child asked first) or to
 * has-value (the result arrived first). Whichever side arrives second emits the value and moves
 * the state to done. subscribeTo wires the producer into the child before subscribing upstream,
 * and upstream itself is asked for unbounded items.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;

public abstract class DelayedSingleSubscriber<T, R> extends Subscriber<T> {
    static final int STATE_NONE = 0;
    static final int STATE_REQUESTED = 1;
    static final int STATE_HAS_VALUE = 2;
    static final int STATE_DONE = 3;

    protected final Subscriber<? super R> child;
    protected boolean hasValue;
    protected R value;
    /**
     * Holds one of the four STATE_ constants. Only compareAndSet moves it out of STATE_NONE, so a
     * racing request and a racing result cannot both claim it.
     */
    final AtomicInteger state;

    public DelayedSingleSubscriber(Subscriber<? super R> downstream) {
        this.child = downstream;
        this.state = new AtomicInteger();
    }

    protected final void emitCompleted() {
        child.onCompleted();
    }

    final void requestItems(long n) {
        if (n < 0L) {
            throw new IllegalArgumentException("n >= 0 required but it was " + n);
        }
        if (n == 0L) return;

        Subscriber<? super R> sub = child;
        do {
            int st = state.get();
            if (st == STATE_REQUESTED || st == STATE_DONE || sub.isUnsubscribed()) return;
            if (st == STATE_HAS_VALUE) {
                if (state.compareAndSet(STATE_HAS_VALUE, STATE_DONE)) {
                    sub.onNext(value);
                    if (!sub.isUnsubscribed()) sub.onCompleted();
                }
                return;
            }
        } while (!state.compareAndSet(STATE_NONE, STATE_REQUESTED));
    }

    protected final void complete(R result) {
        Subscriber<? super R> sub = child;
        do {
            int st = state.get();
            if (st == STATE_HAS_VALUE || st == STATE_DONE || sub.isUnsubscribed()) return;
            if (st == STATE_REQUESTED) {
                sub.onNext(result);
                if (!sub.isUnsubscribed()) sub.onCompleted();
                state.lazySet(STATE_DONE);
                return;
            }
            // value is written before the swap so that a requester which sees STATE_HAS_VALUE also
            // sees the result.
            value = result;
        } while (!state.compareAndSet(STATE_NONE, STATE_HAS_VALUE));
    }

    final void startSubscription() {
        Subscriber<? super R> sub = child;
        // Adding this to the child ties the child's unsubscription to this subscriber.
        sub.add(this);
        sub.setProducer(new SubscriberProducer(this));
    }

    public final void subscribeTo(Observable<? extends T> observable) {
        // The producer must be in place before upstream can deliver, so this runs first.
        startSubscription();
        observable.unsafeSubscribe(this);
    }

    @Override
    public void onCompleted() {
        // With hasValue set, the stored value goes through the handshake in complete; without it,
        // completion reaches the child with no item.
        if (hasValue) {
            complete(value);
        } else {
            emitCompleted();
        }
    }

    @Override
    public void onError(Throwable e) {
        value = null;
        child.onError(e);
    }

    @Override
    public final void setProducer(Producer producer) {
        // Upstream demand is unbounded regardless of how much the child requests.
        producer.request(Long.MAX_VALUE);
    }

    static final class SubscriberProducer implements Producer {
        final DelayedSingleSubscriber<?, ?> parent;

        public SubscriberProducer(DelayedSingleSubscriber<?, ?> parent) {
            this.parent = parent;
        }

        @Override
        public void request(long n) {
            parent.requestItems(n);
        }
    }
}
