/*
 * Wraps each subscriber in LastValueOperator, which keeps only the latest source item and, on
 * completion, passes it to complete or calls emitCompleted if none arrived.
 */
package com.app.core;

import rx.Observable;
import rx.Subscriber;

public final class ObservableWrapper<T> implements Observable.OnSubscribe<T> {
    final Observable<T> source;

    public ObservableWrapper(Observable<T> source) {
        this.source = source;
    }

    @Override
    public void call(Subscriber<? super T> t) {
        final LastValueOperator<T> parent = new LastValueOperator<>(t);
        parent.subscribeTo(source);
    }

    static final class LastValueOperator<T> extends DelayedSingleSubscriber<T, T> {


        /**
         * This sentinel is distinct from any item, so a source that emits null still counts as
         * having produced a value.
         */
        static final Object NO_VALUE = new Object();

        @SuppressWarnings("unchecked")
        public LastValueOperator(Subscriber<? super T> actual) {
            super(actual);
            this.value = (T) NO_VALUE;
        }


        @Override
        public void onCompleted() {

            T v = value;
            if (v == NO_VALUE) {
                emitCompleted();
            } else {
                complete(v);
            }
        }

        @Override
        public void onNext(T t) {
            value = t;
        }
    }
}
