/*
 * Applies a mapping function to each value of a source Observable and passes the result to the
 * downstream subscriber. call wraps the downstream in a MapSubscriber and subscribes it to the
 * source. If the mapper throws, the subscriber unsubscribes and sends a single error. Backpressure
 * requests go straight to the upstream producer.
 */
package com.app.core;

import rx.Observable;
import rx.Producer;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

public final class MapOperator<T, R> implements Observable.OnSubscribe<R> {

    final Observable<T> source;

    final Func1<? super T, ? extends R> mapper;

    public MapOperator(Observable<T> source, Func1<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void call(Subscriber<? super R> t) {
        MapSubscriber<T, R> parent = new MapSubscriber<T, R>(t, mapper);

        // Links the two subscriptions, so unsubscribing downstream also unsubscribes from the
        // source.
        t.add(parent);

        // unsafeSubscribe skips the SafeSubscriber wrapper; MapSubscriber handles terminal events
        // itself.
        source.unsafeSubscribe(parent);
    }

    static final class MapSubscriber<T, R> extends Subscriber<T> {
        final Subscriber<? super R> child;
        final Func1<? super T, ? extends R> transformer;

        /**
         * Set by the first onError; later errors go to RxJavaHooks and later completion is
         * ignored.
         */
        boolean done;

        public MapSubscriber(Subscriber<? super R> child, Func1<? super T, ? extends R> transformer) {
            this.child = child;
            this.transformer = transformer;
        }

        @Override
        public void onNext(T t) {
            R result;

            try {
                result = transformer.call(t);
            } catch (Throwable ex) {
                // Fatal errors are rethrown at once; any other error is sent as onError, with the
                // failing input value attached as its last cause.
                RxExceptions.throwIfFatal(ex);
                unsubscribe();
                onError(OnErrorThrowable.addValueAsLastCause(ex, t));
                return;
            }

            child.onNext(result);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                RxJavaHooks.onError(e);
                return;
            }
            done = true;
            child.onError(e);
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            child.onCompleted();
        }

        @Override
        public void setProducer(Producer producer) {
            child.setProducer(producer);
        }
    }
}
