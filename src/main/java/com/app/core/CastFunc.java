/*
 * Adapts Class.cast to an Rx Func1, so a stream can cast each item to the given type.
 */
package com.app.core;

import rx.functions.Func1;

public class CastFunc<T, R> implements Func1<T, R> {
    final Class<R> clazz;

    public CastFunc(Class<R> clazz) {
        this.clazz = clazz;
    }

    @Override
    public R call(T t) {
        return clazz.cast(t);
    }
}
