/*
 * Collects every item of a source Observable into a map from each key to a collection of values,
 * and emits that map. A map is obtained from mapFactory on each subscription. A
 * ToMultimapSubscriber fills it by applying keySelector and valueSelector to each item, and
 * creates a per-key collection through collectionFactory the first time a key appears. Without a
 * map factory a HashMap is used; without a collection factory each key gets an ArrayList.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.Subscriber;

/**
 * Converts elements of an Observable sequence into key-value pairs and emits a Map with each
 * key mapped to a collection of values.
 *
 * @param <T>
 *            the type of items emitted by the source Observable
 * @param <K>
 *            the type of keys in the map
 * @param <V>
 *            the type of values in the map
 */
public final class ToMultimapOperator<T, K, V> implements Observable.OnSubscribe<Map<K, Collection<V>>>, Func0<Map<K, Collection<V>>> {
    private final Observable<T> source;
    private final Func1<? super T, ? extends K> keySelector;
    private final Func1<? super T, ? extends V> valueSelector;
    private final Func0<? extends Map<K, Collection<V>>> mapFactory;
    private final Func1<? super K, ? extends Collection<V>> collectionFactory;

    public ToMultimapOperator(Observable<T> source, Func1<? super T, ? extends K> keySelector, Func1<? super T, ? extends V> valueSelector) {
        this(source, keySelector, valueSelector, null, ArrayListFactory.instance());
    }

    public ToMultimapOperator(Observable<T> source, Func1<? super T, ? extends K> keySelector, Func1<? super T, ? extends V> valueSelector, Func0<? extends Map<K, Collection<V>>> mapFactory) {
        this(source, keySelector, valueSelector, mapFactory, ArrayListFactory.instance());
    }

    public ToMultimapOperator(Observable<T> source, Func1<? super T, ? extends K> keySelector, Func1<? super T, ? extends V> valueSelector, Func0<? extends Map<K, Collection<V>>> mapFactory, Func1<? super K, ? extends Collection<V>> collectionFactory) {
        this.source = source;
        this.keySelector = keySelector;
        this.valueSelector = valueSelector;
        // A null mapFactory falls back to this object, whose call() returns a new HashMap.
        if (mapFactory == null) {
            this.mapFactory = this;
        } else {
            this.mapFactory = mapFactory;
        }
        this.collectionFactory = collectionFactory;
    }

    @Override
    public Map<K, Collection<V>> call() {
        return new HashMap<K, Collection<V>>();
    }

    @Override
    public void call(Subscriber<? super Map<K, Collection<V>>> subscriber) {
        Map<K, Collection<V>> map;
        try {
            // With the default factory each subscriber gets its own HashMap. If the factory
            // throws, the error goes through RxExceptions.throwIfFatal and then to onError, and
            // the source is never subscribed.
            map = mapFactory.call();
        } catch (Throwable ex) {
            RxExceptions.throwIfFatal(ex);
            subscriber.onError(ex);
            return;
        }

        ToMultimapSubscriber<T, K, V> parent = new ToMultimapSubscriber<T, K, V>(subscriber,
                map, keySelector, valueSelector, collectionFactory);

        parent.subscribeTo(source);
    }
    private static final class ToMultimapSubscriber<T, K, V> extends SingleTerminalSubscriber<T, Map<K, Collection<V>>> {

        private final Func1<? super T, ? extends K> keySelector;
        private final Func1<? super T, ? extends V> valueSelector;
        private final Func1<? super K, ? extends Collection<V>> collectionFactory;

        ToMultimapSubscriber(Subscriber<? super Map<K, Collection<V>>> subscriber, Map<K, Collection<V>> map,
                             Func1<? super T, ? extends K> keySelector, Func1<? super T, ? extends V> valueSelector, Func1<? super K, ? extends Collection<V>> collectionFactory) {
            super(subscriber);
            // The map is placed in the inherited value field, with hasValue set, before any item
            // arrives.
            this.value = map;
            this.hasValue = true;
            this.keySelector = keySelector;
            this.valueSelector = valueSelector;
            this.collectionFactory = collectionFactory;
        }

        @Override
        public void onNext(T t) {
            if (completed) {
                return;
            }
            try {
                K key = keySelector.call(t);
                V value = valueSelector.call(t);
                // Example: with key as first letter and value as length, the items apple, avocado
                // and bean yield {a=[5, 7], b=[4]}. A key whose stored collection is null is
                // treated as new.
                Collection<V> collection = this.value.get(key);
                if (collection == null) {
                    collection = collectionFactory.call(key);
                    this.value.put(key, collection);
                }
                collection.add(value);
            } catch (Throwable ex) {
                RxExceptions.throwIfFatal(ex);
                // Unsubscribing before onError stops the source from sending further items into
                // the failed map.
                unsubscribe();
                onError(ex);
            }
        }

        @Override
        public void onStart() {
            // Requests everything at once, because no result can be emitted until the source has
            // produced all its items.
            request(Long.MAX_VALUE);
        }
    }

    private static final class ArrayListFactory<K, V> implements Func1<K, Collection<V>> {
        /**
         * One shared instance serves every K and V because it holds no state; the cast is
         * unchecked because the type parameters are erased at runtime.
         */
        private static final ArrayListFactory<Object, Object> INSTANCE = new ArrayListFactory<Object, Object>();

        @SuppressWarnings("unchecked")
        static <K, V> ArrayListFactory<K, V> instance() {
            return (ArrayListFactory<K, V>)INSTANCE;
        }

        @Override
        public Collection<V> call(K t) {
            return new ArrayList<V>();
        }
    }
}
