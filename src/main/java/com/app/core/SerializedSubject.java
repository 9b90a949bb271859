package com.app.core;

import rx.Subscriber;
import rx.observers.SerializedObserver;

/**
 * Wraps an {@link ObservableProcessor} so that its Observer methods may be called from several
 * threads: the calls reach the wrapped processor one at a time. Subscribers go to the wrapped one.
 */
public class SerializedSubject<T, R> extends ObservableProcessor<T, R> {
    private final SerializedObserver<T> observer;
    private final ObservableProcessor<T, R> actual;

    public SerializedSubject(final ObservableProcessor<T, R> actual) {
        super(new OnSubscribe<R>() {
            @Override
            public void call(Subscriber<? super R> child) {
                actual.unsafeSubscribe(child);
            }
        });
        this.actual = actual;
        this.observer = new SerializedObserver<T>(actual);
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

    @Override
    public boolean hasObservers() {
        return actual.hasObservers();
    }
}
