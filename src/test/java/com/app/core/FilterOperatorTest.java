package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import rx.Observable;
import rx.exceptions.OnErrorThrowable;
import rx.functions.Func1;
import rx.observers.TestSubscriber;
import rx.subjects.PublishSubject;

public class FilterOperatorTest {

    @Test
    public void throwingPredicateForwardsItemThenErrorAndCancelsUpstream() {
        final IllegalStateException boom = new IllegalStateException("boom");
        PublishSubject<Integer> source = PublishSubject.create();
        TestSubscriber<Integer> ts = TestSubscriber.create();
        source.lift(new FilterOperator<Integer>(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer v) {
                if (v == 2) {
                    throw boom;
                }
                return false;
            }
        })).subscribe(ts);

        source.onNext(1);
        source.onNext(2);

        ts.assertValues(1, 2);
        ts.assertError(boom);
        // The failing item rides along as the error's last cause.
        Throwable cause = boom;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        assertTrue(cause instanceof OnErrorThrowable.OnNextValue);
        assertEquals(2, ((OnErrorThrowable.OnNextValue) cause).getValue());
        assertTrue(!source.hasObservers());
    }

    @Test
    public void matchingItemIsEmittedThenStreamCompletes() {
        TestSubscriber<Integer> ts = TestSubscriber.create();
        Observable.from(Arrays.asList(1, 2, 3, 4)).lift(new FilterOperator<Integer>(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer v) {
                return v == 2;
            }
        })).subscribe(ts);

        ts.assertValues(1, 2);
        ts.assertCompleted();
    }
}
