/*
 * Static factory for RxJava schedulers. Each call builds a new computation, io or new-thread
 * scheduler, either from a named RxThreadFactory or from a ThreadFactory the caller supplies, and
 * throws NullPointerException when that factory is null. On the shared instance, the three
 * scheduler getters return null and onScheduleHook returns its action unchanged.
 */
package com.app.core;

import java.util.concurrent.ThreadFactory;

import rx.Scheduler;
import rx.functions.Action0;
import rx.internal.util.RxThreadFactory;
import rx.internal.schedulers.NewThreadScheduler;

public class Schedulers2 {
    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    private static final Schedulers2 instance = new Schedulers2();

    public Schedulers2() {
    }

    /**
     * Each call creates a separate scheduler with its own new thread factory instead of reusing an
     * existing one.
     */
    public static Scheduler computation() {
        return computationWith(new RxThreadFactory("RxComputationScheduler-"));
    }

    public static Scheduler computationWith(ThreadFactory threadFactory) {
        if (threadFactory != null) {
            return new ComputationScheduler(threadFactory);
        }
        throw new NullPointerException("threadFactory == null");
    }

    public static Scheduler io() {
        return ioWith(new RxThreadFactory("RxIoScheduler-"));
    }

    public static Scheduler ioWith(ThreadFactory threadFactory) {
        if (threadFactory != null) {
            return new IoScheduler(threadFactory);
        }
        throw new NullPointerException("threadFactory == null");
    }

    public static Scheduler newThreadWith(ThreadFactory threadFactory) {
        if (threadFactory != null) {
            return new NewThreadScheduler(threadFactory);
        }
        throw new NullPointerException("threadFactory == null");
    }

    public static Scheduler newThread() {
        return newThreadWith(new RxThreadFactory("RxNewThreadScheduler-"));
    }

    public static Schedulers2 getInstance() {
        return instance;
    }

    public Scheduler computationScheduler() {
        return null;
    }

    public Scheduler ioScheduler() {
        return null;
    }

    public Scheduler newThreadScheduler() {
        return null;
    }

    @Deprecated
    public Action0 onScheduleHook(Action0 action0) {
        return action0;
    }
}
