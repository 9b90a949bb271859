/*
 * Pairs each upstream item with the next element of the iterable through zipper and emits the
 * results, completing when either side runs out. The iterator is created once per subscription, so
 * each subscriber walks the iterable from its start. Example: with a two-element iterable and five
 * upstream items, two results are emitted, the child completes after the second, and done makes
 * the later items be ignored.
 */
package com.app.core;

import java.util.Iterator;

import rx.Observable;
import rx.functions.Func2;
import rx.Subscriber;
import rx.observers.Subscribers;

public final class OperatorZipWithIterable<T1, T2, R> implements Observable.Operator<R, T1> {

    final Iterable<? extends T2> other;

    final Func2<? super T1, ? super T2, ? extends R> zipper;

    public OperatorZipWithIterable(Iterable<? extends T2> other, Func2<? super T1, ? super T2, ? extends R> zipper) {
        this.other = other;
        this.zipper = zipper;
    }

    @Override
    public Subscriber<? super T1> call(final Subscriber<? super R> child) {
        final Iterator<? extends T2> it = other.iterator();
        try {
            // An empty iterable completes the child at once and returns an empty subscriber that
            // upstream items go to; a throwing hasNext sends that error instead.
            if (!it.hasNext()) {
                child.onCompleted();
                return Subscribers.empty();
            }
        } catch (Throwable e) {
            RxExceptions.emitErrorToObserver(e, child);
            return Subscribers.empty();
        }

        return new Subscriber<T1>(child) {

            // done blocks every signal after the first terminal event, including the completion
            // caused by the iterator running out.
            boolean done;

            @Override
            public void onCompleted() {
                if (done) {
                    return;
                }
                done = true;

                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                if (done) {
                    RxExceptions.throwIfFatal(e);
                    return;
                }
                done = true;

                child.onError(e);
            }

            @Override
            public void onNext(T1 t) {
                if (done) {
                    return;
                }

                try {
                    R result = zipper.call(t, it.next());

                    child.onNext(result);

                    if (!it.hasNext()) {
                        onCompleted();
                    }
                } catch (Throwable e) {
                    // Failures from zipper, next, hasNext or the child's onNext are caught here
                    // and passed on with this subscriber instead of being thrown upstream.
                    RxExceptions.emitErrorToObserver(e, this);
                }
            }

        };
    }
}
