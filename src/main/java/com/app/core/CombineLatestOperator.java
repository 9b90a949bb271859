/*
 * Combines each item of the main stream with the most recent item of another Observable; main
 * items that arrive before the other stream has emitted are dropped. Both inner subscribers write
 * into one SerializedSubscriber, so events from the two sources reach the child one at a time. An
 * error from either source ends the whole stream.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func2;
import rx.observers.SerializedSubscriber;

public final class CombineLatestOperator<T, U, R> implements Observable.Operator<R, T> {

    final Observable<? extends U> other;

    final Func2<? super T, ? super U, ? extends R> combiner;

    public CombineLatestOperator(Observable<? extends U> other, Func2<? super T, ? super U, ? extends R> combiner) {
        this.other = other;
        this.combiner = combiner;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Subscriber<? super T> call(Subscriber<? super R> t) {
        SerializedSubscriber guarded = new SerializedSubscriber<>(t, false);
        t.add(guarded);

        // Holds the latest value from other, or the EMPTY sentinel until other emits, so even a
        // null value counts as emitted.
        final AtomicReference<Object> latest = new AtomicReference<>(EMPTY);

        // Built with shareSubscriptions true, so first shares guarded's subscription list and
        // unsubscribing guarded also cuts the main upstream.
        Subscriber<T> first = new Subscriber<T>(guarded, true) {
            @Override
            public void onNext(T t) {
                Object u = latest.get();
                if (u != EMPTY) {
                    try {
                        guarded.onNext(combiner.call(t, (U)u));
                    } catch (Throwable ex) {
                        // A throwing combiner is routed to this subscriber's error path, which
                        // ends the stream.
                        RxExceptions.emitErrorToObserver(ex, this);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                guarded.onError(e);
                guarded.unsubscribe();
            }

            @Override
            public void onCompleted() {
                guarded.onCompleted();
                guarded.unsubscribe();
            }
        };

        Subscriber<U> sub2 = new Subscriber<U>() {
            @Override
            public void onNext(U t) {
                latest.set(t);
            }

            @Override
            public void onError(Throwable e) {
                guarded.onError(e);
                guarded.unsubscribe();
            }

            @Override
            public void onCompleted() {
                // If other completes without ever emitting, no combination is possible, so the
                // result completes; otherwise its last value stays in use until the main stream
                // ends.
                if (latest.get() == EMPTY) {
                    guarded.onCompleted();
                    guarded.unsubscribe();
                }
            }
        };

        guarded.add(first);
        guarded.add(sub2);

        // other is subscribed here, before first is returned and attached to the main source.
        other.unsafeSubscribe(sub2);

        return first;
    }

    /**
     * Compared by identity only and never passed to the combiner.
     */
    static final Object EMPTY = new Object();
}
