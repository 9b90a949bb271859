package com.app.core;

import rx.Observable;
import rx.Subscriber;
import rx.observers.SerializedSubscriber;

/**
 * Passes every event through unchanged inside a SerializedSubscriber. One shared instance serves all
 * types because item values are never touched.
 */
public final class IdentityOperator<T> implements Observable.Operator<T, T> {

    static final class InstanceHolder {
        /**
         * The holder is created on the first getInstance call, and JVM class initialization makes
         * that thread-safe.
         */
        static final IdentityOperator<Object> INSTANCE = new IdentityOperator<>();
    }

    @SuppressWarnings("unchecked")
    public static <T> IdentityOperator<T> getInstance() {
        return (IdentityOperator<T>)InstanceHolder.INSTANCE;
    }

    IdentityOperator() {

    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        return new SerializedSubscriber<>(new Subscriber<T>(child) {
            @Override
            public void onNext(T t) {
                child.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onCompleted() {
                child.onCompleted();
            }
        });
    }
}
