/*
 * Casts each upstream item to the given class with Class.cast and passes successful values
 * downstream. A failed cast becomes a terminal error that carries the offending item. The new
 * subscriber is linked into the child's subscription, so unsubscribing downstream also stops
 * upstream, and the producer is forwarded so backpressure requests pass straight through.
 */
package com.app.core;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.exceptions.OnErrorThrowable;
import rx.plugins.RxJavaHooks;

public class CastOperator<T, R> implements Observable.Operator<R, T> {

    final Class<R> targetType;

    public CastOperator(Class<R> targetType) {
        this.targetType = targetType;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super R> child) {
        CastSubscriber<T, R> parent = new CastSubscriber<>(child, targetType);
        // Adding parent to child ties their lifetimes, so when child unsubscribes, parent is
        // unsubscribed too.
        child.add(parent);
        return parent;
    }

    static final class CastSubscriber<T, R> extends Subscriber<T> {

        final Subscriber<? super R> downstream;

        final Class<R> clazz;

        /**
         * Set once an error has been delivered; after that, further errors go to RxJavaHooks and a
         * completion is dropped.
         */
        boolean done;

        public CastSubscriber(Subscriber<? super R> downstream, Class<R> clazz) {
            this.downstream = downstream;
            this.clazz = clazz;
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            downstream.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                RxJavaHooks.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onNext(T t) {
            R value;
            try {
                // Class.cast lets null through and throws ClassCastException for an incompatible
                // type, for example an Integer cast to String.
                value = clazz.cast(t);
            } catch (Throwable ex) {
                RxExceptions.throwIfFatal(ex);
                // Unsubscribes first so upstream stops emitting, then reports the cast failure
                // with the item attached as its last cause.
                unsubscribe();
                onError(OnErrorThrowable.addValueAsLastCause(ex, t));
                return;
            }
            downstream.onNext(value);
        }

        @Override
        public void setProducer(Producer producer) {
            downstream.setProducer(producer);
        }
    }
}
