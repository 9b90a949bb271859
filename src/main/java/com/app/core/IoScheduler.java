/*
 * Runs RxJava actions on cached threads that are reused. Each Worker from createWorker borrows a
 * CachedWorker from the current ThreadPool and, when unsubscribed, returns it with an expiration
 * stamp to an idle queue for the next createWorker. Each live pool's evictor thread unsubscribes
 * workers that stay idle past the keep-alive. The pool reference swaps between a live pool and the
 * shut-down NO_EVICTION_POOL by compare-and-set.
 */
package com.app.core;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.internal.schedulers.ScheduledAction;
import rx.internal.schedulers.SchedulerLifecycle;
import rx.internal.util.RxThreadFactory;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public final class IoScheduler extends Scheduler implements SchedulerLifecycle {
    private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
    /**
     * Defaults to 60 and can be set with the rx.io-scheduler.keepalive system property. It is both
     * how long an idle worker is kept and the evictor's period.
     */
    private static final long KEEP_ALIVE_SECONDS = Integer.getInteger("rx.io-scheduler.keepalive", 60);
    final ThreadFactory threadFactory;
    final AtomicReference<ThreadPool> pool;

    /**
     * The static block below finishes both sentinels, so a Worker created after shutdown gets
     * SHUTDOWN_WORKER, which is already unsubscribed.
     */
    static final CachedWorker SHUTDOWN_WORKER = new CachedWorker(RxThreadFactory.NONE);
    static final ThreadPool NO_EVICTION_POOL = new ThreadPool(null, 0L, null);
    static {
        SHUTDOWN_WORKER.unsubscribe();
        NO_EVICTION_POOL.shutdownPool();
    }

    /**
     * Holds one generation of workers: allWorkers tracks every worker created, and expiringWorkers
     * holds idle ones in release order.
     */
    final static class ThreadPool {
        private final ThreadFactory threadFactory;
        private final long keepAliveNanos;
        private final ConcurrentLinkedQueue<CachedWorker> expiringWorkers;
        private final CompositeSubscription allWorkers;
        private final ScheduledExecutorService evictor;
        private final Future<?> evictorTask;

        ThreadPool(final ThreadFactory threadFactory, long keepAliveTime, TimeUnit unit) {
            this.threadFactory = threadFactory;
            // A null unit means no eviction: keep-alive is zero and no evictor thread is made, as
            // for NO_EVICTION_POOL.
            this.keepAliveNanos = unit != null ? unit.toNanos(keepAliveTime) : 0L;
            this.expiringWorkers = new ConcurrentLinkedQueue<CachedWorker>();
            this.allWorkers = new CompositeSubscription();

            ScheduledExecutorService evictor = null;
            Future<?> task = null;

            if (unit != null) {
                evictor = Executors.newScheduledThreadPool(1, new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = threadFactory.newThread(r);
                        thread.setName(thread.getName() + " (Evictor)");
                        return thread;
                    }
                });
                ScheduledWorker.configureExecutor(evictor);
                // The first run comes after one keep-alive period, and the same delay follows each
                // run, so with the default expired workers are dropped about every 60 seconds.
                task = evictor.scheduleWithFixedDelay(
                        new Runnable() {
                            @Override
                            public void run() {
                                evictExpired();
                            }
                        }, this.keepAliveNanos, this.keepAliveNanos, TimeUnit.NANOSECONDS
                );
            }
            evictorTask = task;
            this.evictor = evictor;
        }

        void evictExpired() {
            if (!expiringWorkers.isEmpty()) {
                long currentTimestamp = nowNanos();
                // Workers are queued in release order with the same keep-alive added, so
                // expiration times rise along the queue. That lets the scan stop at the first
                // worker that has not expired.
                for (CachedWorker cw : expiringWorkers) {
                    if (cw.getExpirationTime() <= currentTimestamp) {
                        // remove fails if takeWorker polled this worker in the meantime, so only a
                        // worker that is still idle is dropped. CompositeSubscription.remove also
                        // unsubscribes it.
                        if (expiringWorkers.remove(cw)) {
                            allWorkers.remove(cw);
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        CachedWorker takeWorker() {
            if (allWorkers.isUnsubscribed()) {
                return SHUTDOWN_WORKER;
            }
            // poll can return null when another thread empties the queue after isEmpty, so the
            // loop checks again before it falls through to a new worker.
            while (!expiringWorkers.isEmpty()) {
                CachedWorker cw = expiringWorkers.poll();
                if (cw != null) {
                    return cw;
                }
            }

            CachedWorker w = new CachedWorker(threadFactory);
            allWorkers.add(w);
            return w;
        }
        /**
         * @return the nanoseconds since some epoch
         */
        long nowNanos() {
            return System.nanoTime();
        }

        void releaseWorker(CachedWorker cw) {
            // For example, with a 60 s keep-alive, a worker released at time t can be evicted from
            // t plus 60 s unless it is taken again first.
            cw.setExpirationTime(nowNanos() + keepAliveNanos);
            expiringWorkers.offer(cw);
        }
        void shutdownPool() {
            try {
                if (evictorTask != null) {
                    evictorTask.cancel(true);
                }
                if (evictor != null) {
                    evictor.shutdownNow();
                }
            } finally {
                // Runs in finally, so the workers are unsubscribed even if stopping the evictor
                // throws.
                allWorkers.unsubscribe();
            }
        }
    }

    static final class CachedWorker extends ScheduledWorker {
        private long expirationTime;
        CachedWorker(ThreadFactory threadFactory) {
            super(threadFactory);
            this.expirationTime = 0L;
        }

        public void setExpirationTime(long expirationTime) {
            this.expirationTime = expirationTime;
        }

        public long getExpirationTime() {
            return this.expirationTime;
        }
    }

    public IoScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
        this.pool = new AtomicReference<ThreadPool>(NO_EVICTION_POOL);
        start();
    }

    @Override
    public Scheduler.Worker createWorker() {
        // The worker comes from whichever pool is current now. After shutdown that is
        // NO_EVICTION_POOL, which yields SHUTDOWN_WORKER.
        return new EventLoopWorker(pool.get());
    }

    @Override
    public void shutdown() {
        for (;;) {
            ThreadPool curr = pool.get();
            // Repeated calls return here, so only one caller shuts the old pool down.
            if (curr == NO_EVICTION_POOL) {
                // already shut down
                return;
            }
            if (pool.compareAndSet(curr, NO_EVICTION_POOL)) {
                curr.shutdownPool();
                return;
            }
        }
    }

    @Override
    public void start() {
        ThreadPool update = new ThreadPool(threadFactory, KEEP_ALIVE_SECONDS, KEEP_ALIVE_UNIT);
        // Only replaces the sentinel. If a live pool is already in place, the new pool is shut
        // down at once so its evictor thread does not linger.
        if (!pool.compareAndSet(NO_EVICTION_POOL, update)) {
            update.shutdownPool();
        }
    }

    /**
     * Lent to one subscriber. It owns one CachedWorker until unsubscribe, and it is also the
     * Action0 that gives that worker back to the pool.
     */
    static final class EventLoopWorker extends Scheduler.Worker implements Action0 {
        private final CompositeSubscription subscriptions;
        final AtomicBoolean unsubscribed;
        private final CachedWorker threadWorker;
        private final ThreadPool pool;

        EventLoopWorker(ThreadPool pool) {
            this.subscriptions = new CompositeSubscription();
            this.pool = pool;
            this.unsubscribed = new AtomicBoolean();
            this.threadWorker = pool.takeWorker();
        }

        @Override
        public Subscription schedule(final Action0 action) {
            return schedule(action, 0, null);
        }

        @Override
        public Subscription schedule(final Action0 action, long delayTime, TimeUnit unit) {
            if (subscriptions.isUnsubscribed()) {
                return Subscriptions.unsubscribed();
            }

            ScheduledAction s = threadWorker.scheduleAction(new Action0() {
                @Override
                public void call() {
                    // Checked when the action runs, so work still queued at unsubscribe is
                    // skipped.
                    if (isUnsubscribed()) {
                        return;
                    }
                    action.call();
                }
            }, delayTime, unit);

            subscriptions.add(s);
            s.addParent(subscriptions);

            return s;
        }

        @Override
        public void call() {
            // Runs as a task on threadWorker, queued by unsubscribe, and marks the worker idle
            // again.
            pool.releaseWorker(threadWorker);
        }

        @Override
        public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }

        @Override
        public void unsubscribe() {
            // Only the first unsubscribe queues the release, so a worker is never returned to the
            // pool twice.
            if (unsubscribed.compareAndSet(false, true)) {
                // unsubscribe should be idempotent, so only do this once
                threadWorker.schedule(this);
            }
            subscriptions.unsubscribe();
        }
    }
}
