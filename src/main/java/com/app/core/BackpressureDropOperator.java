/*
 * RxJava 1 operator that lets upstream emit freely while delivering downstream only as many items
 * as the child has requested. It drops the rest and can report each dropped item to a callback.
 * Each subscription gets its own request counter: the child's producer adds requests to it, and
 * the parent subscriber spends it one unit per delivered item. Each terminal event passes through
 * at most once.
 */
package com.app.core;

import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Producer;
import rx.functions.Action1;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

public class BackpressureDropOperator<T> implements Observable.Operator<T, T> {

    /**
     * Called with each item dropped for lack of demand; when null, drops are silent.
     */
    final Action1<? super T> onDrop;

    /**
     * The holder class defers building the shared instance, which has no callback, until the first
     * getInstance call.
     */
    static final class InstanceHolder {
        static final BackpressureDropOperator<Object> INSTANCE = new BackpressureDropOperator<>();
    }

    BackpressureDropOperator() {
        this(null);
    }

    /**
     * The cast only changes the static type; that instance's onDrop is null, so no item ever
     * reaches a callback of the wrong type.
     */
    public static <T> BackpressureDropOperator<T> getInstance() {
        return (BackpressureDropOperator<T>) InstanceHolder.INSTANCE;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super T> child) {
        // Holds demand the child has requested but not yet received; there is one counter per
        // call, so subscriptions never share demand.
        final AtomicLong requested = new AtomicLong();
        child.setProducer(new Producer() {
            @Override
            public void request(long n) {
                BackpressureUtils.addRequest(requested, n);
            }
        });
        // Built on the child so both share one subscription list; unsubscribing the child also
        // unsubscribes the upstream side.
        Subscriber<T> parent = new Subscriber<T>(child) {
            boolean done;

            @Override
            public void onCompleted() {
                if (!this.done) {
                    this.done = true;
                    child.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!this.done) {
                    this.done = true;
                    child.onError(e);
                    return;
                }
                // An error that arrives after termination has no downstream left, so it goes to
                // the global RxJava error hook instead of being lost.
                RxJavaHooks.onError(e);
            }

            @Override
            public void onNext(T i) {
                if (!this.done) {
                    // Example: the child requests 2 and upstream emits a, b, c; a and b are
                    // delivered, bringing the counter to 0, and c is dropped.
                    if (requested.get() > 0) {
                        child.onNext(i);
                        requested.decrementAndGet();
                    } else if (BackpressureDropOperator.this.onDrop != null) {
                        // no outstanding request downstream: the item is dropped
                        try {
                            BackpressureDropOperator.this.onDrop.call(i);
                        } catch (Throwable e) {
                            // A throwing callback is turned into an error that carries the
                            // offending item.
                            RxExceptions.emitErrorWithValue(e, this, i);
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                // Requests unbounded demand from upstream, so flow control happens here by
                // dropping items, not by slowing the source.
                request(Long.MAX_VALUE);
            }
        };
        return parent;
    }

    public BackpressureDropOperator(Action1<? super T> onDrop) {
        this.onDrop = onDrop;
    }
}
