/*
 * Delays subscribing the child to the source until a boundary Observable, which boundaryFactory
 * builds anew for each subscriber, emits its first item or completes. Boundary items themselves
 * are dropped.
 */
package com.app.core;

import rx.Observable;
import rx.functions.Func0;
import rx.Subscriber;
import rx.observers.Subscribers;

public final class TakeUntilOnSubscribe<T, U> implements Observable.OnSubscribe<T> {
    final Observable<? extends T> source;

    final Func0<? extends Observable<U>> boundaryFactory;

    public TakeUntilOnSubscribe(Observable<? extends T> source, Func0<? extends Observable<U>> boundary) {
        this.source = source;
        this.boundaryFactory = boundary;
    }

    @Override
    public void call(final Subscriber<? super T> child) {
        try {
            // take(1) turns the first boundary item into completion, so the source is subscribed
            // at most once; a boundary error, or an exception thrown by the factory, goes to the
            // child instead.
            boundaryFactory.call().take(1).unsafeSubscribe(new Subscriber<U>() {
                @Override
                public void onCompleted() {
                    // Runs once the boundary completes, either after its first item or with no
                    // item at all.
                    source.unsafeSubscribe(Subscribers.wrap(child));
                }

                @Override
                public void onError(Throwable e) {
                    child.onError(e);
                }

                @Override
                public void onNext(U t) {
                }
            });
        } catch (Throwable e) {
            RxExceptions.emitErrorToObserver(e, child);
        }
    }
}
