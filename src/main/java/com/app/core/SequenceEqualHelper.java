package com.app.core;

import rx.Observable;
import rx.functions.Func2;
import rx.internal.util.UtilityFunctions;

public final class SequenceEqualHelper {

    /**
     * It is compared by identity, so no item from either source can be taken for the end marker.
     */
    static final Object NULL_SENTINEL = new Object();

    private SequenceEqualHelper() {
        throw new IllegalStateException("No instances!");
    }

    /** Appends the end marker after the items of the given observable. */
    static <T> Observable<Object> wrapWithSentinel(Observable<T> source) {
        return Observable.concat(source, Observable.just(NULL_SENTINEL));
    }

    /**
     * Emits whether both observables emit equal items in the same order, compared with {@code eq},
     * and end at the same time.
     */
    public static <T> Observable<Boolean> sequenceEqual(
            Observable<? extends T> a, Observable<? extends T> b,
            final Func2<? super T, ? super T, Boolean> eq) {
        Observable<Object> aSentinel = wrapWithSentinel(a);
        Observable<Object> bSentinel = wrapWithSentinel(b);

        Func2<Object, Object, Boolean> combine = new Func2<Object, Object, Boolean>() {
            @Override
            public Boolean call(Object o1, Object o2) {
                boolean o1Null = (o1 == NULL_SENTINEL);
                boolean o2Null = (o2 == NULL_SENTINEL);
                // Both sources ended at the same position.
                if (o1Null && o2Null) {
                    return true;
                }
                // Only one side has ended, so the lengths differ and the pair is unequal.
                if (o1Null || o2Null) {
                    return false;
                }
                return eq.call((T) o1, (T) o2);
            }
        };
        return Observable.zip(aSentinel, bSentinel, combine).all(UtilityFunctions.identity());
    }
}
