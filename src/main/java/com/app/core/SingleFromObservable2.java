/*
 * Turns an Observable that should emit exactly one item into a Single. One item followed by
 * completion gives onSuccess; no items give NoSuchElementException; a second item gives
 * IllegalArgumentException and unsubscribes. The inner subscriber is added to the
 * SingleSubscriber, so unsubscribing the Single stops the source.
 */
package com.app.core;

import java.util.NoSuchElementException;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;

public class SingleFromObservable2<T> implements Single.OnSubscribe<T> {
   private final Observable<T> source;

   public static <T> SingleFromObservable2<T> from(Observable<T> source) {
       return new SingleFromObservable2<>(source);
   }

   public SingleFromObservable2(Observable<T> source) {
        this.source = source;
   }

    @Override
    public void call(SingleSubscriber<? super T> singleSubscriber) {
        Subscriber<T> parent = new Subscriber<T>() {
            private boolean hasValue;

            private T value;
            private boolean done;
            @Override
            public void onStart() {
                // Requests two items rather than one, so a second emission can arrive and be
                // reported as an error.
                request(2);
            }

            @Override
            public void onCompleted() {
                // done is set only in the too-many case, so a completion after that error is
                // ignored and the Single is not signalled twice.
                if (done) {
                    return;
                }
                if (hasValue) {
                    singleSubscriber.onSuccess(value);
                } else {
                    singleSubscriber.onError(new NoSuchElementException("Observable emitted no items"));
                }
            }

            @Override
            public void onError(Throwable e) {
                singleSubscriber.onError(e);
                unsubscribe();
            }

            @Override
            public void onNext(T o) {
                if (hasValue) {
                    done = true;
                    singleSubscriber.onError(new IllegalArgumentException("Observable emitted too many elements"));

                    unsubscribe();
                } else {
                    hasValue = true;
                    value = o;
                }
            }

        };

        singleSubscriber.add(parent);

        // unsafeSubscribe skips the SafeSubscriber wrapper, so the callbacks above are what guard
        // terminal ordering.
        source.unsafeSubscribe(parent);
    }
}
