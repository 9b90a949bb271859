/*
 * Time-based debounce for RxJava. call wires each child to a DebounceSubscriber that shares three
 * things: a scheduler worker, a SerialSubscription holding the pending timer task, and a
 * SerializedSubscriber around the child. LatestValue is the state shared between upstream calls
 * and timer tasks. Its index, value and flags, read and written under its lock, decide which task
 * may deliver an item and who sends completion.
 */
package com.app.core;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.observers.SerializedSubscriber;
import rx.subscriptions.SerialSubscription;

public final class OperatorDebounceWithTime<T> implements Observable.Operator<T, T> {

    final long timeout;

    final TimeUnit unit;

    final Scheduler scheduler;

    public OperatorDebounceWithTime(long timeout, TimeUnit unit, Scheduler scheduler) {
        this.timeout = timeout;
        this.unit = unit;
        this.scheduler = scheduler;
    }

    @Override
    public Subscriber<? super T> call(Subscriber<? super T> child) {
        final Scheduler.Worker worker = scheduler.createWorker();
        SerializedSubscriber<T> guarded = new SerializedSubscriber<T>(child);
        SerialSubscription sh = new SerialSubscription();

        // Registering the worker and the timer holder on the serialized subscriber releases both
        // when it is unsubscribed.
        guarded.add(worker);
        guarded.add(sh);

        return new DebounceSubscriber(this, child, sh, worker, guarded);
    }

    static final class LatestValue<T> {
        T value;
        boolean hasValue;

        /**
         * A timer task emits only if its captured index still matches. Example: A and B arrive
         * within the timeout, so A gets 1 and B gets 2, and if A's task still runs it sees 2 and
         * does nothing.
         */
        int index;

        /**
         * emitting marks a delivery in progress from a timer task or emitFinal; completed records
         * a completion that arrived during such a delivery.
         */
        boolean emitting;
        boolean completed;

        public synchronized void clear() {
            index++;
            value = null;
            hasValue = false;
        }

        public void emitIfCurrent(int index, Subscriber<T> child, Subscriber<?> self) {
            T localValue;
            synchronized (this) {
                if (emitting) {
                    return;
                }
                if (!hasValue) {
                    return;
                }
                if (index != this.index) {
                    return;
                }
                localValue = value;
                value = null;
                hasValue = false;
                emitting = true;
            }
            try {
                child.onNext(localValue);
            } catch (Throwable e) {
                // After a failed onNext, emitting stays true, so later timer tasks and emitFinal
                // emit nothing more.
                RxExceptions.emitErrorWithValue(e, self, localValue);
                return;
            }
            // If emitFinal ran during this delivery it only set completed, so completion is sent
            // here instead.
            synchronized (this) {
                if (!completed) {
                    emitting = false;
                    return;
                }
            }
            child.onCompleted();
        }

        public void emitFinal(Subscriber<T> child, Subscriber<?> self) {
            T localValue;
            boolean hasLocalValue;
            synchronized (this) {
                // A timer task is delivering, so completion is handed to it through the completed
                // flag.
                if (emitting) {
                    completed = true;
                    return;
                }
                localValue = value;
                hasLocalValue = hasValue;
                value = null;
                hasValue = false;
                // emitting stays true afterwards, which keeps any timer task that fires later from
                // emitting.
                emitting = true;
            }
            if (hasLocalValue) {
                try {
                    child.onNext(localValue);
                } catch (Throwable e) {
                    RxExceptions.emitErrorWithValue(e, self, localValue);
                    return;
                }
            }
            child.onCompleted();
        }

        public synchronized int setValue(T value) {
            this.value = value;
            hasValue = true;
            return ++index;
        }
    }
}
