package com.app.core;

import rx.Observable;
import rx.Subscriber;

/**
 * An Observable that carries a key. The key is fixed at construction and plays no part in what is
 * emitted.
 */
public class GroupedObservable<K, T> extends Observable<T> {

    private final K key;

    protected GroupedObservable(K key, OnSubscribe<T> o) {
        super(o);
        this.key = key;
    }

    /**
     * Creates a keyed observable that forwards each subscriber to the given source.
     * 
     * @param key
     *            the key of the new observable
     * @param o
     *            the source observable
     */
    public static <K, T> GroupedObservable<K, T> create(K key, final Observable<T> o) {
        // Each subscriber to the result is passed on to o through unsafeSubscribe. The key has no effect
        // on delivery.
        return new GroupedObservable<K, T>(key, new OnSubscribe<T>() {

            @Override
            public void call(Subscriber<? super T> sub) {
                o.unsafeSubscribe(sub);
            }

        });
    }

    /**
     * Creates a keyed observable from the given subscribe function.
     * 
     * @param key
     *            the key of the new observable
     * @param onSubscribe
     *            the function invoked on each subscription
     */
    public static <K, T> GroupedObservable<K, T> createWithSubscribe(K key, rx.Observable.OnSubscribe<T> onSubscribe) {
        return new GroupedObservable<K, T>(key, onSubscribe);
    }

    public K getKey() {
        return key;
    }

}
