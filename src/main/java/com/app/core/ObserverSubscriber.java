package com.app.core;

import rx.Observer;
import rx.Subscriber;

/**
 * Assigns all RxJava callbacks to the given {@link rx.Observer} implementation.
 *
 * @param <T> the value type
 */
public final class ObserverSubscriber<T> extends Subscriber<T> {
    /**
     * Every callback is passed straight to this observer with no null check. A null observer fails
     * at the first callback.
     */
    final Observer<? super T> observer;

    public ObserverSubscriber(Observer<? super T> observer) {
        this.observer = observer;
    }

    @Override
    public void onCompleted() {
        observer.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
    }

    @Override
    public void onNext(T t) {
        observer.onNext(t);
    }
}
