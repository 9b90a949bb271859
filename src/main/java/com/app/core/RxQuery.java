/*
 * Wraps a greenDAO query in RxJava 1 Observables that run it only on subscription. asObservable
 * streams entities one by one from a lazily loaded result and passes its stream through
 * applyScheduler from RxSchedulingBase. listObservable and uniqueObservable run the query once
 * through observeCallable. The second constructor hands a scheduler to the base class.
 */
package com.app.core;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.annotation.apihint.Experimental;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;

@Experimental
public class RxQuery<T> extends RxSchedulingBase {
    private final org.greenrobot.greendao.query.Query<T> query;

    public RxQuery(org.greenrobot.greendao.query.Query<T> query) {
        this.query = query;
    }

    public RxQuery(org.greenrobot.greendao.query.Query<T> query, Scheduler scheduler) {
        super(scheduler);
        this.query = query;
    }

    /**
     * Returns a cold Observable. No results are available until a client subcribes to the result.
     */
    public Observable<T> asObservable() {
        return applyScheduler(Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    // forCurrentThread gives a query instance for the thread the subscription runs
                    // on; the uncached lazy list loads entities as they are iterated.
                    org.greenrobot.greendao.query.LazyList result = query.forCurrentThread().listLazyUncached();
                    try {
                        for (Object entity : result) {
                            // Stops loading as soon as the subscriber leaves; the finally block
                            // closes the list on both normal end and error.
                            if (subscriber.isUnsubscribed()) break;
                            subscriber.onNext((T) entity);
                        }
                    } finally {
                        result.close();
                    }

                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Throwable t) {
                    // Anything thrown, including from onNext, first goes through
                    // RxExceptions.throwIfFatal and then, if that returns, to onError.
                    RxExceptions.throwIfFatal(t);
                    subscriber.onError(t);
                }
            }
        }));
    }

    /**
     * The query is executed upon subscription and the result is returned once.
     */
    @Experimental
    public Observable<List<T>> listObservable() {
        return observeCallable(new Callable<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                // Runs on whatever thread subscribes, hence forCurrentThread rather than the
                // shared query.
                return query.forCurrentThread().list();
            }
        });
    }

    /**
     * The query is executed upon subscription and the result is returned once.
     */
    @Experimental
    public Observable<T> uniqueObservable() {
        return observeCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return query.forCurrentThread().unique();
            }
        });
    }

}
