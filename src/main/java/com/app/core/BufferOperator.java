/*
 * Groups upstream items into lists and hands each list downstream when it holds count items or
 * when a timer on the scheduler's worker closes it. call picks between two subscribers: with equal
 * span and shift, one rolling buffer is flushed every timeSpan; otherwise a new buffer opens every
 * timeShift and each one closes timeSpan after it opened. Both keep their buffer state under
 * synchronized(this) with a done flag, and call the child outside the lock. The child is wrapped
 * in a SerializedSubscriber so timer flushes and size flushes cannot reach it at the same time. On
 * completion pending buffers are emitted before onCompleted; on error they are dropped.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.Subscriber;
import rx.observers.SerializedSubscriber;

public final class BufferOperator<T> implements Observable.Operator<List<T>, T> {
    /**
     * A buffer is flushed when its size after an add equals this exactly, so zero or a negative
     * count is never reached and only the timers flush.
     */
    final int count;
    final Scheduler scheduler;
    final long timeShift;
    final long timeSpan;
    final TimeUnit unit;

    public BufferOperator(long timeSpan, long timeShift, TimeUnit unit, int count, Scheduler scheduler) {
        this.timeSpan = timeSpan;
        this.timeShift = timeShift;
        this.unit = unit;
        this.count = count;
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super List<T>> subscriber) {
        // One worker per subscription runs all timers of that subscription; adding it to the
        // operator subscriber cancels pending timers when that subscriber is unsubscribed.
        Scheduler.Worker worker = this.scheduler.createWorker();
        // Timer callbacks run on the worker while onNext runs on the upstream thread, so both can
        // call the child concurrently; the wrapper serializes those calls.
        SerializedSubscriber guardedSubscriber = new SerializedSubscriber<>(subscriber);
        // Equal values mean back-to-back windows with no overlap or gap, so a single buffer
        // swapped on each tick is enough.
        if (this.timeSpan == this.timeShift) {
            TimeSpanSubscriber timeSpanSubscriber = new TimeSpanSubscriber(guardedSubscriber, worker);
            timeSpanSubscriber.add(worker);
            // Linking to the downstream subscriber means its unsubscription also stops this
            // subscriber and, through it, the worker.
            subscriber.add(timeSpanSubscriber);
            // The first flush happens one timeSpan after subscription, then every timeSpan.
            timeSpanSubscriber.scheduleEmit();
            return timeSpanSubscriber;
        }
        TimeShiftSubscriber timeShiftSubscriber = new TimeShiftSubscriber(guardedSubscriber, worker);
        timeShiftSubscriber.add(worker);
        subscriber.add(timeShiftSubscriber);
        // The periodic shift first fires only after timeShift, so the first buffer is opened here.
        // With timeSpan 3 and timeShift 2, buffers cover 0–3, 2–5, 4–7, and an item at 2.5 lands
        // in two of them.
        timeShiftSubscriber.startNewBuffer();
        timeShiftSubscriber.scheduleShift();
        return timeShiftSubscriber;
    }

    /**
     * Holds one current buffer and replaces it with a fresh list on every tick or whenever it
     * reaches count.
     */
    final class TimeSpanSubscriber extends Subscriber<T> {
        List<T> buffer;
        final Subscriber<? super List<T>> child;
        boolean done;
        final Scheduler.Worker worker;

        public TimeSpanSubscriber(Subscriber<? super List<T>> child, Scheduler.Worker worker) {
            this.child = child;
            this.worker = worker;
            this.buffer = new ArrayList();
        }

        /**
         * The list is swapped under the lock and emitted outside it. A tick with no new items
         * still emits an empty list.
         */
        void emit() {
            List<T> list;
            synchronized (this) {
                if (this.done) {
                    return;
                }
                list = this.buffer;
                this.buffer = new ArrayList();
            }
            try {
                this.child.onNext(list);
            } catch (Throwable th) {
                // A failure of the child is passed to RxExceptions.emitErrorToObserver with this
                // subscriber, not the child as onCompleted does.
                RxExceptions.emitErrorToObserver(th, this);
            }
        }

        void scheduleEmit() {
            this.worker.schedulePeriodically(new Action0() {
                @Override
                public void call() {
                    TimeSpanSubscriber.this.emit();
                }
            }, BufferOperator.this.timeSpan, BufferOperator.this.timeSpan, BufferOperator.this.unit);
        }

        @Override
        public void onCompleted() {
            List<T> list;
            try {
                // The worker is stopped first, so no tick can emit after the final list.
                this.worker.unsubscribe();
                synchronized (this) {
                    if (this.done) {
                        return;
                    }
                    this.done = true;
                    list = this.buffer;
                    // The buffer is set to null only together with done, and every path that
                    // touches the buffer checks done first.
                    this.buffer = null;
                }
                // The remaining list is emitted even when it is empty.
                this.child.onNext(list);
            } catch (Throwable th) {
                RxExceptions.emitErrorToObserver(th, this.child);
                return;
            }
            this.child.onCompleted();
            unsubscribe();
        }

        @Override
        public void onError(Throwable th) {
            // Items buffered so far are discarded, not emitted.
            synchronized (this) {
                if (this.done) {
                    return;
                }
                this.done = true;
                this.buffer = null;
            }
            this.child.onError(th);
            unsubscribe();
        }

        @Override
        public void onNext(T t) {
            List<T> list = null;
            synchronized (this) {
                if (this.done) {
                    return;
                }
                this.buffer.add(t);
                // With count 3, the third item flushes [a, b, c] and the next item starts a new
                // list.
                if (this.buffer.size() == BufferOperator.this.count) {
                    list = this.buffer;
                    this.buffer = new ArrayList();
                }
            }
            if (list != null) {
                this.child.onNext(list);
            }
        }
    }

    /**
     * Keeps several open buffers at once. Each buffer is closed by its own one-shot timer, by
     * reaching count, or by completion, and whichever comes first removes it.
     */
    final class TimeShiftSubscriber extends Subscriber<T> {
        /**
         * Open buffers in the order they were opened; emissions from onNext and onCompleted follow
         * this order.
         */
        final List<List<T>> buffers;
        final Subscriber<? super List<T>> child;
        boolean done;
        final Scheduler.Worker worker;

        public TimeShiftSubscriber(Subscriber<? super List<T>> child, Scheduler.Worker worker) {
            this.child = child;
            this.worker = worker;
            this.buffers = new LinkedList();
        }

        /**
         * Looks the list up by identity. If count or completion already removed it, nothing is
         * found and nothing is emitted, so no buffer is delivered twice.
         */
        void emitBuffer(List<T> list) {
            boolean removed;
            synchronized (this) {
                if (this.done) {
                    return;
                }
                Iterator<List<T>> it = this.buffers.iterator();
                while (true) {
                    if (it.hasNext()) {
                        if (it.next() == list) {
                            removed = true;
                            it.remove();
                            break;
                        }
                    } else {
                        removed = false;
                        break;
                    }
                }
            }
            if (removed) {
                try {
                    this.child.onNext(list);
                } catch (Throwable th) {
                    RxExceptions.emitErrorToObserver(th, this);
                }
            }
        }

        void startNewBuffer() {
            final List<T> buffer = new ArrayList<>();
            synchronized (this) {
                if (this.done) {
                    return;
                }
                // The buffer is registered before its closing timer is scheduled. After done
                // nothing is registered and no timer is scheduled.
                this.buffers.add(buffer);
            }
            // The timer captures this exact list instance, so emitBuffer's identity match finds
            // the right entry.
            this.worker.schedule(new Action0() {
                @Override
                public void call() {
                    TimeShiftSubscriber.this.emitBuffer(buffer);
                }
            }, BufferOperator.this.timeSpan, BufferOperator.this.unit);
        }

        void scheduleShift() {
            this.worker.schedulePeriodically(new Action0() {
                @Override
                public void call() {
                    TimeShiftSubscriber.this.startNewBuffer();
                }
            }, BufferOperator.this.timeShift, BufferOperator.this.timeShift, BufferOperator.this.unit);
        }

        /**
         * Open buffers are copied and cleared under the lock, then emitted oldest first. Timers
         * that fire later find done set and do nothing.
         */
        @Override
        public void onCompleted() {
            try {
                LinkedList<List<T>> toEmit;
                synchronized (this) {
                    if (this.done) {
                        return;
                    }
                    this.done = true;
                    toEmit = new LinkedList<>(this.buffers);
                    this.buffers.clear();
                }
                Iterator<List<T>> it = toEmit.iterator();
                while (it.hasNext()) {
                    this.child.onNext(it.next());
                }
            } catch (Throwable th) {
                RxExceptions.emitErrorToObserver(th, this.child);
                return;
            }
            this.child.onCompleted();
            unsubscribe();
        }

        @Override
        public void onError(Throwable th) {
            synchronized (this) {
                if (this.done) {
                    return;
                }
                this.done = true;
                this.buffers.clear();
            }
            this.child.onError(th);
            unsubscribe();
        }

        /**
         * Each item goes into every open buffer. Buffers that reach count are removed while the
         * lock is held and emitted after it is released, in opening order.
         */
        @Override
        public void onNext(T t) {
            LinkedList<List<T>> filled = null;
            synchronized (this) {
                if (this.done) {
                    return;
                }
                Iterator<List<T>> it = this.buffers.iterator();
                while (it.hasNext()) {
                    List<T> next = it.next();
                    next.add(t);
                    if (next.size() == BufferOperator.this.count) {
                        it.remove();
                        if (filled == null) {
                            filled = new LinkedList<>();
                        }
                        filled.add(next);
                    }
                }
            }
            if (filled != null) {
                Iterator<List<T>> filledIt = filled.iterator();
                while (filledIt.hasNext()) {
                    this.child.onNext(filledIt.next());
                }
            }
        }
    }
}
