package com.app.core;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Observer;
import rx.Producer;
import rx.Subscription;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;
import rx.internal.operators.BlockingOperatorLatest;
import rx.internal.operators.BlockingOperatorMostRecent;
import rx.internal.operators.BlockingOperatorNext;
import rx.internal.operators.BlockingOperatorToFuture;
import rx.internal.operators.BlockingOperatorToIterator;
import rx.internal.operators.NotificationLite;
import rx.internal.util.BlockingUtils;
import rx.internal.util.UtilityFunctions;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * Wraps an {@link Observable} and offers operators that wait on the calling thread
 * for the source to deliver its items.
 *
 * @param <T>
 *          the type of items emitted by the source
 */
public final class BlockingObservable<T> {

    /**
     * The source every operator subscribes to. It is only read, so one instance can serve repeated
     * blocking calls.
     */
    private final Observable<? extends T> o;
    private BlockingObservable(Observable<? extends T> o) {
        this.o = o;
    }

    /**
     * Subscribes to the given source, waits until it terminates and returns the last item it
     * emitted; an error the source terminated with is propagated instead.
     */
    @SuppressWarnings("cast")
    private T blockForSingle(final Observable<? extends T> observable) {
        // The subscriber writes these on the source's thread, and the caller reads them once the
        // latch opens. The atomic references make that handoff visible across threads.
        final AtomicReference<T> value = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();

        // Counted down once, by either onCompleted or onError. The caller blocks on it until the
        // source terminates.
        final CountDownLatch latch = new CountDownLatch(1);

        BlockingUtils.awaitForComplete(latch, observable.subscribe(new Subscriber<T>() {

            @Override
            public void onCompleted() {
                latch.countDown();
            }

            @Override
            public void onError(Throwable e) {
                error.set(e);
                latch.countDown();
            }

            @Override
            public void onNext(T args) {
                // Each item overwrites the previous one, so only the final item survives. A source
                // that completes empty leaves null here.
                value.set(args);
            }

        }));

        // The error is checked before the value. If the source errors after emitting, the error is
        // thrown and the stored item is dropped.
        if (error.get() != null) {
            RxExceptions.throwUnchecked(error.get());
        }

        // The result is null both when the source emitted null and when it emitted nothing.
        return value.get();
    }

    /**
     * Wraps the given {@code Observable}.
     *
     * @param o
     *            the {@code Observable} to wrap
     * @return a {@code BlockingObservable} over {@code o}
     */
    public static <T> BlockingObservable<T> from(final Observable<? extends T> o) {
        return new BlockingObservable<>(o);
    }

    public T single() {
        return blockForSingle(o.single());
    }

    public T first() {
        return blockForSingle(o.first());
    }

    public T firstMatching(Func1<? super T, Boolean> predicate) {
        return blockForSingle(o.first(predicate));
    }

    public T singleOrDefault(T defaultValue) {
        return blockForSingle(o.map(UtilityFunctions.<T>identity()).firstOrDefault(defaultValue));
    }

    /**
     * Invokes {@code onNext} for each item emitted by the source and blocks until the source
     * terminates; an error the source terminated with is propagated.
     *
     * @param onNext
     *          the {@link Action1} to invoke for every item emitted by the {@code Observable}
     */
    public void forEach(final Action1<? super T> onNext) {
        // Unlike the queue-based methods, items reach onNext on whatever thread the source emits
        // from, not necessarily the caller's.
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<Throwable> errorRef = new AtomicReference<>();

        Subscriber<T> subscriber = new Subscriber<T>() {

            @Override
            public void onCompleted() {
                latch.countDown();
            }

            @Override
            public void onError(Throwable e) {
                errorRef.set(e);
                latch.countDown();
            }

            @Override
            public void onNext(T args) {
                onNext.call(args);
            }
        };
        BlockingUtils.awaitForComplete(latch, o.subscribe(subscriber));
        Throwable error = errorRef.get();
        if (error != null) {
            RxExceptions.throwUnchecked(error);
        }
    }

    public T singleOrDefaultMatching(T defaultValue, Func1<? super T, Boolean> predicate) {
        return blockForSingle(o.filter(predicate).map(UtilityFunctions.<T>identity()).firstOrDefault(defaultValue));
    }

    /**
     * @return an {@link Iterator} over the items of the underlying {@code Observable}
     */
    public Iterator<T> getIterator() {
        return BlockingOperatorToIterator.toIterator(o);
    }

    public T lastMatching(Func1<? super T, Boolean> predicate) {
        return blockForSingle(o.single(predicate));
    }

    public T lastOrDefault(T defaultValue) {
        return blockForSingle(o.map(UtilityFunctions.<T>identity()).singleOrDefault(defaultValue));
    }

    public T lastOrDefaultMatching(T defaultValue, Func1<? super T, Boolean> predicate) {
        return blockForSingle(o.filter(predicate).map(UtilityFunctions.<T>identity()).singleOrDefault(defaultValue));
    }

    public Iterable<T> mostRecent(T initialValue) {
        return BlockingOperatorMostRecent.mostRecent(o, initialValue);
    }

    public Iterable<T> next() {
        return BlockingOperatorNext.next(o);
    }

    public Iterable<T> latest() {
        return BlockingOperatorLatest.latest(o);
    }

    public T lastValue() {
        return blockForSingle(o.last());
    }

    public T lastOrDefaultValue(T defaultValue) {
        return blockForSingle(o.map(UtilityFunctions.<T>identity()).lastOrDefault(defaultValue));
    }

    public T lastMatchingValue(Func1<? super T, Boolean> predicate) {
        return blockForSingle(o.last(predicate));
    }

    public T lastOrDefaultMatchingValue(T defaultValue, Func1<? super T, Boolean> predicate) {
        return blockForSingle(o.filter(predicate).map(UtilityFunctions.<T>identity())
                .lastOrDefault(defaultValue));
    }

    /**
     * Subscribes on the current thread with the given item and error callbacks.
     *
     * @param onNext
     *            {@link Action1} for invoking upon receiving an emitted item
     * @param onError
     *            {@link Action1} for invoking upon receiving an error notification
     */
    public void subscribe(final Action1<? super T> onNext, final Action1<? super Throwable> onError) {
        subscribeAll(onNext, onError, Actions.empty());
    }

    /**
     * Subscribes to the source and replays every event, including {@code onStart} and
     * {@code setProducer}, to the given subscriber on the current thread until it unsubscribes
     * or the source terminates.
     *
     * @param s
     *            {@link Subscriber} for invoking upon each type of notification
     */
    public void subscribeQueued(final Subscriber<? super T> s) {
        // Every event, including onStart and setProducer, goes through this queue. That way s sees
        // all of them on this thread, in arrival order.
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        // A one-element array so the anonymous subscriber can hand the producer to the loop. Only
        // the latest producer is kept, so each replayed marker passes whatever is stored when it
        // is drained.
        final Producer[] extProducer = {null};

        Subscriber internal = new Subscriber<T>() {
            @Override
            public void onCompleted() {
                queue.offer(NotificationLite.completed());
            }

            @Override
            public void onError(Throwable e) {
                queue.offer(NotificationLite.error(e));
            }

            @Override
            public void onNext(T t) {
                queue.offer(NotificationLite.next(t));
            }

            @Override
            public void onStart() {
                queue.offer(ON_START_MARKER);
            }

            @Override
            public void setProducer(Producer producer) {
                extProducer[0] = producer;
                queue.offer(SET_PRODUCER_MARKER);
            }
        };

        // Adding internal to s means unsubscribing s also unsubscribes from the source.
        s.add(internal);
        // Unsubscribing s also queues COMPLETED_MARKER. This wakes a loop parked in take() so it
        // can return.
        s.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                queue.offer(COMPLETED_MARKER);
            }
        }));
        // The source is subscribed only after both hooks are attached to s, so an unsubscribe
        // during subscription still wakes the loop.
        o.subscribe(internal);

        try {
            for (; !s.isUnsubscribed(); ) {
                // Polling first avoids blocking when an event is already queued; take() parks
                // until the next one arrives.
                Object v = queue.poll();

                if (v == null) {
                    v = queue.take();
                }

                // Checked again after waiting, so an unsubscribe or the marker that arrived
                // meanwhile ends the loop without delivering anything more.
                if (s.isUnsubscribed() || v == COMPLETED_MARKER) {
                    return;
                }

                if (v == ON_START_MARKER) {
                    s.onStart();
                } else if (v == SET_PRODUCER_MARKER) {
                    s.setProducer(extProducer[0]);
                } else {
                    if (NotificationLite.accept(s, v)) {
                        return;
                    }
                }
            }
        } catch (InterruptedException e) {
            // The interrupt status is restored so callers further up still see it, and s receives
            // the InterruptedException as an error.
            Thread.currentThread().interrupt();
            s.onError(e);
        } finally {
            // Runs on every exit path (return, unsubscribe or interruption), so the source is
            // always detached.
            internal.unsubscribe();
        }
    }

    /**
     * These markers are compared by identity (==) in the loop, never with equals.
     */
    static final Object ON_START_MARKER = new Object();
    static final Object SET_PRODUCER_MARKER = new Object();
    static final Object COMPLETED_MARKER = new Object();

    /**
     * Blocks until the {@code Observable} terminates. If it terminates with an error,
     * that error is propagated.
     */
    public void await() {
        // Items are ignored here; only the terminal event opens the latch.
        final CountDownLatch latch = new CountDownLatch(1);

        // Subscribe to the source.
        Throwable[] error = new Throwable[1];
        BlockingUtils.awaitForComplete(latch, o.subscribe(new Subscriber<T>() {
            @Override
            public void onError(Throwable e) {
                error[0] = e;
                latch.countDown();
            }

            @Override
            public void onCompleted() {
                latch.countDown();
            }

            @Override
            public void onNext(T value) {
                // Do nothing.
            }
        }));

        // On normal completion error[0] stays null and the method simply returns.
        if (error[0] != null) {
            RxExceptions.throwUnchecked(error[0]);
        }
    }

    /**
     * Subscribe to {@link Observable} and receive notifications for each element on the current thread in a blocking manner.
     * 
     * @param subscriber
     *            the {@link Observer} that receives the notifications
     */
    public void subscribeSync(final Observer<? super T> subscriber) {
        // The source's thread only queues notifications. The loop below replays them, so
        // subscriber is called only from this thread.
        final BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        Subscription returnVal = o.subscribe(new Subscriber<T>() {

            @Override
            public void onCompleted() {
                queue.offer(NotificationLite.completed());
            }

            @Override
            public void onError(Throwable e) {
                queue.offer(NotificationLite.error(e));
            }

            @Override
            public void onNext(T t) {
                queue.offer(NotificationLite.next(t));
            }

        });
        try {
            // The only ways out are a delivery that reports true or an interrupt while waiting.
            do {
                Object o = queue.poll();
                if (o == null) {
                    o = queue.take();
                }

                if (NotificationLite.accept(subscriber, o)) {
                    return;
                }

            } while (true);
        } catch (InterruptedException e) {
            // set the flag so it is exposed to any outer scopes
            Thread.currentThread().interrupt();
            subscriber.onError(e);
        } finally {
            // Drops the upstream subscription on every exit, including interruption.
            returnVal.unsubscribe();
        }
    }

    /**
     * Subscribes on the current thread with the given item callback; an error notification
     * is thrown as an {@link OnErrorNotImplementedException}.
     * 
     * @param onNext
     *            {@link Action1} to invoke for every item emitted by the {@link Observable}
     */
    public void subscribeOrThrow(final Action1<? super T> onNext) {
        // An error notification is rethrown from the delivery on the calling thread, wrapped as
        // OnErrorNotImplementedException.
        subscribeAll(onNext, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {

                throw new OnErrorNotImplementedException(e);

            }
        }, Actions.empty());
    }

    /**
     * @return a {@link Future} over the source {@code Observable}
     */
    public Future<T> toFuture() {
        return BlockingOperatorToFuture.toFuture(o);
    }

    /**
     * Subscribe to {@link Observable} and register for callbacks to receive notifications including the emitted items, errors, and
     * completion event. This call is blocking; the callbacks run on the current thread.
     * 
     * @param onNext
     *            {@link Action1} to invoke for every item emitted by the {@link Observable}
     * @param onError
     *            {@link Action1} for invoking upon error
     * @param onComplete
     *            {@link Action0} when the sequence completes successfully
     */
    public void subscribeAll(final Action1<? super T> onNext, final Action1<? super Throwable> onError, final Action0 onComplete) {
        // Adapts the three callbacks to an Observer. Blocking and delivery on this thread come
        // from subscribeSync.
        subscribeSync(new Observer<T>() {
            @Override
            public void onNext(T args) {
                onNext.call(args);
            }

            @Override
            public void onError(Throwable e) {
                onError.call(e);
            }

            @Override
            public void onCompleted() {
                onComplete.call();
            }
        });
    }

    /**
     * @return an {@link Iterable} whose iterators come from {@link #getIterator()}
     */
    public Iterable<T> asIterable() {
        // Each iterator() call goes through getIterator(), so every iteration gets its own iterator
        // from BlockingIterators.
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return getIterator();
            }
        };
    }
}
