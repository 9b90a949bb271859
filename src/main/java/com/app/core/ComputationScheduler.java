/*
 * Runs work on a fixed number of ComputationThreadPool instances sized from the CPU count and
 * handed out round-robin. The current ThreadPoolHolder lives in an AtomicReference, and the
 * NONE_POOLS sentinel means not started or shut down. start and shutdown swap the holder with
 * compare-and-set, so only the call whose swap succeeds keeps a holder or tears one down.
 * createWorker wraps the next pool in an EventLoopWorker, which tracks its own tasks and refuses
 * work once unsubscribed. scheduleDirect hands an action straight to the next pool.
 */
package com.app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.SchedulerLifecycle;
import rx.internal.util.RxThreadFactory;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public final class ComputationScheduler extends Scheduler
        implements SchedulerLifecycle {

    static final String MAX_THREADS_KEY = "rx.scheduler.max-computation-threads";
    static final int MAX_THREADS;

    static final ComputationThreadPool SHUTDOWN_POOL;

    static {
        // Reads the cap from the system property, giving 0 when the property is unset or not an
        // integer.
        int maxThreads = Integer.getInteger(MAX_THREADS_KEY, 0);

        int cpuCount = Runtime.getRuntime().availableProcessors();

        // Out-of-range values fall back to the CPU count. With 8 processors, a property of 16 or 0
        // gives 8, while 3 gives 3.
        if (maxThreads <= 0 || maxThreads > cpuCount) {
            MAX_THREADS = cpuCount;
        } else {
            MAX_THREADS = maxThreads;
        }

        // This pool is unsubscribed as soon as it is built and is what an empty holder hands out.
        // So createWorker after shutdown gets this pool instead of indexing an empty array.
        SHUTDOWN_POOL = new ComputationThreadPool(RxThreadFactory.NONE);
        SHUTDOWN_POOL.unsubscribe();
    }

    /**
     * This sentinel has zero pools, so its nextThread returns SHUTDOWN_POOL. It is declared after
     * the static block, which never reads it.
     */
    static final ThreadPoolHolder NONE_POOLS = new ThreadPoolHolder(null, 0);
    final ThreadFactory threadFactory;
    final AtomicReference<ThreadPoolHolder> pools;

    @Override
    public void start() {
        // A new holder is built before the swap. If a holder is already installed, the swap fails
        // and this spare holder is shut down, so repeated start calls leave the first holder
        // running.
        ThreadPoolHolder update = new ThreadPoolHolder(threadFactory, MAX_THREADS);
        if (!pools.compareAndSet(NONE_POOLS, update)) {
            update.shutdownAll();
        }
    }


    static final class ComputationThreadPool extends ScheduledWorker {
        ComputationThreadPool(ThreadFactory threadFactory) {
            super(threadFactory);
        }
    }

    /**
     * Manages a fixed number of workers.
     */
    static final class ThreadPoolHolder {
        final ComputationThreadPool[] threadPools;
        /**
         * Advanced on each nextThread call and taken modulo poolSize. With 4 pools, successive
         * calls pick 0, 1, 2, 3, 0 and so on.
         */
        long roundRobinIndex;
        final int poolSize;

        ThreadPoolHolder(ThreadFactory threadFactory, int maxThreads) {
            poolSize = maxThreads;
            threadPools = new ComputationThreadPool[maxThreads];
            for (int i = 0; i < maxThreads; i++) {
                threadPools[i] = new ComputationThreadPool(threadFactory);
            }
        }

        public ComputationThreadPool nextThread() {
            if (poolSize == 0) {
                // Only a zero-size holder reaches this line. Returning the pre-unsubscribed pool
                // avoids a modulo by zero below.
                return SHUTDOWN_POOL;
            }
            // The remainder is computed on the long before the int cast, so the index is below
            // poolSize.
            return threadPools[(int)(roundRobinIndex++ % poolSize)];
        }

        public void shutdownAll() {
            for (ComputationThreadPool threadPool : threadPools) {
                threadPool.unsubscribe();
            }
        }
    }

    public ComputationScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
        pools = new AtomicReference<ThreadPoolHolder>(NONE_POOLS);
        // The constructor installs pools at once, so a new scheduler is usable without an explicit
        // start call.
        start();
    }

    @Override
    public void shutdown() {
        // Retries until it either sees the sentinel, which makes repeated calls no-ops, or swaps
        // out the holder it read. Only the call whose swap succeeds shuts that holder down, and
        // start can later install a fresh one.
        for (;;) {
            ThreadPoolHolder curr = pools.get();
            if (curr == NONE_POOLS) {
                return;
            }
            if (pools.compareAndSet(curr, NONE_POOLS)) {
                curr.shutdownAll();
                return;
            }
        }
    }

    @Override
    public Scheduler.Worker createWorker() {
        // Binds each new worker to one pool. Several workers share a pool once the round-robin
        // wraps.
        return new EventLoopWorker(pools.get().nextThread());
    }

    static final class EventLoopWorker extends Scheduler.Worker {

        private final CompositeSubscription2 innerSubscriptions = new CompositeSubscription2();
        private final CompositeSubscription workerSubscriptions = new CompositeSubscription();

        /**
         * Built from the inner and delayed-task subscription sets. unsubscribe and isUnsubscribed
         * both go through this object.
         */
        private final CompositeSubscription2 serialSubscriptions = new CompositeSubscription2(innerSubscriptions, workerSubscriptions);
        private final ComputationThreadPool pool;

        EventLoopWorker(ComputationThreadPool pool) {
            this.pool = pool;
        }

        @Override
        public void unsubscribe() {
            serialSubscriptions.unsubscribe();
        }

        @Override
        public boolean isUnsubscribed() {
            return serialSubscriptions.isUnsubscribed();
        }

        @Override
        public Subscription schedule(final Action0 action) {
            if (isUnsubscribed()) {
                // don't schedule, we are unsubscribed
                return Subscriptions.unsubscribed();
            }

            // Immediate tasks pass delay 0 with a null unit and are tracked in innerSubscriptions.
            return pool.scheduleActual(new Action0() {
                @Override
                public void call() {
                    // The state is checked again when the action runs, so an action queued before
                    // the worker was unsubscribed is skipped instead of run late.
                    if (isUnsubscribed()) {
                        return;
                    }
                    action.call();
                }
            }, 0, null, innerSubscriptions);
        }

        @Override
        public Subscription schedule(final Action0 action, long timeout, TimeUnit unit) {
            if (isUnsubscribed()) {
                // don't schedule, we are unsubscribed
                return Subscriptions.unsubscribed();
            }

            // Delayed tasks are tracked in workerSubscriptions, and the run-time check below gives
            // them the same skip-after-unsubscribe rule.
            return pool.scheduleActual(new Action0() {
                @Override
                public void call() {
                    if (isUnsubscribed()) {
                        return;
                    }
                    action.call();
                }
            }, timeout, unit, workerSubscriptions);
        }
    }

    public Subscription scheduleDirect(Action0 action) {
        // Skips the worker layer. No unsubscribe check wraps the action, no parent set tracks it,
        // and it gets a delay of -1 nanoseconds on the next pool in round-robin order.
        return pools.get().nextThread().scheduleActual(action,-1,TimeUnit.NANOSECONDS);
    }

}
