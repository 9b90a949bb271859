/*
 * Base for classes that wrap work in RxJava 1 Observables, holding an optional Scheduler fixed at
 * construction. observeCallable turns a Callable into an Observable that runs it on subscription,
 * then routes it through applyScheduler. The work therefore runs on the scheduler when one was
 * given, and on the subscribing thread otherwise.
 */
package com.app.core;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.annotation.apihint.Experimental;
import org.greenrobot.greendao.annotation.apihint.Internal;

import rx.Observable;
import rx.Scheduler;

@Internal
class RxSchedulingBase {

    protected final Scheduler scheduler;

    RxSchedulingBase() {
        this.scheduler = null;
    }

    @Experimental
    RxSchedulingBase(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Experimental
    public Scheduler getScheduler() {
        return scheduler;
    }

    protected <R> Observable<R> observeCallable(final Callable<R> callable) {
        return applyScheduler(Observable.fromCallable(callable));
    }

    /**
     * Applies subscribeOn with the scheduler when one is set; otherwise returns the input.
     */
    protected <R> Observable<R> applyScheduler(Observable<R> observable) {
        return scheduler != null ? observable.subscribeOn(scheduler) : observable;
    }
}
