/*
 * Lets a source Single finish unless another Single signals first. A success from the other Single
 * reaches downstream as a CancellationException, and an error from it is passed down unchanged.
 * TakeUntilSubscriber owns both subscriptions. Its done flag lets only the first terminal event
 * reach downstream and then unsubscribes both, and any later error goes to RxJavaHooks.onError.
 */
package com.app.core;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Single;
import rx.SingleSubscriber;
import rx.plugins.RxJavaHooks;

public final class TakeUntilSingle<T, U> implements Single.OnSubscribe<T> {
    final Single.OnSubscribe<T> source;
    final Single<? extends U> other;

    static final class TakeUntilSubscriber<T, U> extends SingleSubscriber<T> {
        final SingleSubscriber<? super T> downstream;
        final AtomicBoolean done;
        final SingleSubscriber<U> otherSubscriber;

        final class OtherSubscriber extends SingleSubscriber<U> {
            OtherSubscriber() {
            }

            @Override
            public void onSuccess(U item) {
                onError(new CancellationException("Single::takeUntil(Single) - Stream was canceled before emitting a terminal event."));
            }

            @Override
            public void onError(Throwable error) {
                TakeUntilSubscriber.this.onError(error);
            }
        }

        TakeUntilSubscriber(SingleSubscriber<? super T> downstream) {
            this.downstream = downstream;
            this.done = new AtomicBoolean();
            this.otherSubscriber = new OtherSubscriber();
            // Added as a child, so unsubscribing this subscriber also unsubscribes from the other
            // Single.
            add(this.otherSubscriber);
        }

        @Override
        public void onSuccess(T item) {
            // The first terminal event from either Single wins, and unsubscribe runs before the
            // result is delivered.
            if (this.done.compareAndSet(false, true)) {
                unsubscribe();
                this.downstream.onSuccess(item);
            }
        }

        @Override
        public void onError(Throwable error) {
            if (this.done.compareAndSet(false, true)) {
                unsubscribe();
                this.downstream.onError(error);
                return;
            }
            RxJavaHooks.onError(error);
        }
    }

    public TakeUntilSingle(Single.OnSubscribe<T> source, Single<? extends U> other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void call(SingleSubscriber<? super T> downstream) {
        TakeUntilSubscriber<T, U> parent = new TakeUntilSubscriber(downstream);
        // Unsubscribing downstream then cancels both the source and the other Single.
        downstream.add(parent);
        // The other Single is subscribed first, so if it signals synchronously the source's result
        // is ignored.
        this.other.subscribe(parent.otherSubscriber);
        this.source.call(parent);
    }
}
