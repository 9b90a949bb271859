/*
 * Runs rx actions on the thread that drains a per-worker priority queue, ordered by execution time
 * and then by arrival sequence. The single INSTANCE creates a new Worker2 for each createWorker
 * call. Each enqueue adds a TimedAction, and only the caller that raises the work counter from
 * zero drains the queue, while concurrent callers leave their action for that drainer.
 */
package com.app.core;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public final class PriorityScheduler extends Scheduler {
    public static final PriorityScheduler INSTANCE = new PriorityScheduler();

    private PriorityScheduler() {
    }

    static int compareInts(int x, int y) {
        return x < y ? -1 : x == y ? 0 : 1;
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new Worker2();
    }

    static final class Worker2 extends Scheduler.Worker implements Subscription {

        final PriorityBlockingQueue<TimedAction> queue = new PriorityBlockingQueue<>();
        final AtomicInteger sequenceCounter = new AtomicInteger();

        private final ActionSubscription subscriptions = new ActionSubscription();
        private final AtomicInteger wip = new AtomicInteger();

        /**
         * An unsubscribed worker drops the action. Otherwise, while another thread drains, the
         * returned subscription removes this action if it has not been polled yet.
         */
        private Subscription enqueue(Action0 action, long execTime) {
            if (subscriptions.isUnsubscribed()) {
                return Subscriptions.empty();
            }
            final TimedAction timedAction = new TimedAction(action, execTime, sequenceCounter.incrementAndGet());
            queue.add(timedAction);
            // only the first caller drains the queue
            if (wip.getAndIncrement() == 0) {
                // Each wip increment matches one add and the loop polls once per count, so every
                // action added meanwhile runs here. The null check covers actions already removed,
                // and no action waits for its execTime.
                do {
                    TimedAction pollTimedAction = queue.poll();
                    if (pollTimedAction != null) {
                        pollTimedAction.action.call();
                    }
                } while (wip.decrementAndGet() > 0);
                return Subscriptions.empty();
            }
            return Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    queue.remove(timedAction);
                }
            });
        }

        @Override
        public Subscription schedule(Action0 action0) {
            return enqueue(action0, now());
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            // The action is wrapped in ScheduledAction2 with this worker and the absolute time,
            // and queued under that time.
            final long execTime = now() + unit.toMillis(delayTime);
            return enqueue(new ScheduledAction2(action, this, execTime), execTime);
        }

        @Override
        public boolean isUnsubscribed() {
            return subscriptions.isUnsubscribed();
        }

        @Override
        public void unsubscribe() {
            subscriptions.unsubscribe();
        }
    }

    static final class TimedAction implements Comparable<TimedAction> {
        final Action0 action;
        final Long execTime;
        final int sequence;

        TimedAction(Action0 action, Long execTime, int sequence) {
            this.action = action;
            this.execTime = execTime;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(TimedAction that) {
            // Ties on execTime fall back to sequence, so actions queued at the same now() keep
            // arrival order: sequences 3 and 4 give -1.
            int result = execTime.compareTo(that.execTime);
            if (result == 0) {
                return compareInts(sequence, that.sequence);
            }
            return result;
        }
    }
}
