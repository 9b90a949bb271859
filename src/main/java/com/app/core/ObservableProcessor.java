package com.app.core;

import rx.Observable;
import rx.Observer;

public abstract class ObservableProcessor<T, R> extends Observable<R> implements Observer<T> {
    /**
     * @param onSubscribe the onSubscribe to pass to {@code Observable}
     */
    protected ObservableProcessor(OnSubscribe<R> onSubscribe) {
        super(onSubscribe);
    }

    /**
     * Indicates whether this processor has {@link rx.Observer}s subscribed to it.
     */
    public abstract boolean hasObservers();

    /**
     * Returns this instance if it already is a {@code SerializedSubject}, otherwise wraps it in one.
     */
    public final SerializedSubject<T, R> toSerialized() {
        if (getClass() == SerializedSubject.class) {
            return (SerializedSubject<T, R>) this;
        }
        return new SerializedSubject<T, R>(this);
    }
}
