/*
 * RxJava 1 operator that gathers every upstream item and emits them as one list after completion.
 * The parent subscriber requests everything from upstream and buffers items into a linked list. On
 * completion the buffer is copied into an ArrayList and given to a single-value producer, which
 * emits it once the child has requested and then completes. An empty source yields an empty list;
 * an error is forwarded at once.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.internal.producers.SingleDelayedProducer;
import rx.Subscriber;

public final class ToListOperator<T> implements Observable.Operator<List<T>, T> {

    static final class InstanceHolder {
        static final ToListOperator<Object> INSTANCE = new ToListOperator<>();
    }

    ToListOperator() {
    }

    public static <T> ToListOperator<T> getInstance() {
        return (ToListOperator<T>) InstanceHolder.INSTANCE;
    }

    @Override
    public Subscriber<? super T> call(final Subscriber<? super List<T>> child) {
        final SingleDelayedProducer<List<T>> producer = new SingleDelayedProducer<>(child);
        Subscriber<T> parent = new Subscriber<T>() {
            boolean done;
            // A linked list gives cheap appends for an unknown count; it is nulled after the copy
            // so the buffer can be collected.
            List<T> list = new LinkedList<>();

            @Override
            public void onCompleted() {
                if (!this.done) {
                    this.done = true;
                    ArrayList<T> result;
                    try {
                        // If copying fails, for example by running out of memory, the error goes
                        // with this subscriber to RxExceptions.emitErrorToObserver, and no list is
                        // set on the producer.
                        result = new ArrayList<>(this.list);
                    } catch (Throwable e) {
                        RxExceptions.emitErrorToObserver(e, this);
                        return;
                    }
                    this.list = null;
                    producer.setValue(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onNext(T t) {
                if (!this.done) {
                    this.list.add(t);
                }
            }

            @Override
            public void onStart() {
                request(Long.MAX_VALUE);
            }
        };
        // Linking the parent to the child means that unsubscribing the child also stops upstream;
        // the producer is set afterwards so that the child's requests go to it.
        child.add(parent);
        child.setProducer(producer);
        return parent;
    }
}
