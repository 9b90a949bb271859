/*
 * An RxJava Scheduler that cannot be instantiated; its constructor throws and createWorker returns
 * null.
 */
package com.app.core;

import rx.Scheduler;

@Deprecated
public final class NullScheduler2 extends Scheduler {

    private NullScheduler2() {
        throw new IllegalStateException("No instances!");
    }

    @Override
    public Scheduler.Worker createWorker() {
        return null;
    }
}
