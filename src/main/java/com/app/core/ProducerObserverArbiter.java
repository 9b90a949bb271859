/*
 * Sits between a source and a child subscriber, passing on items, terminal signals and demand
 * while letting the upstream producer be swapped. Every public entry point follows the same
 * pattern under the lock: it either claims the emitting flag or records its work in queue or a
 * missed field and returns. The thread that claims the flag does its work and then runs drain.
 * drain keeps taking the recorded state, delivers it, updates requested and picks the producer to
 * ask for more, clearing emitting only when nothing is left.
 */
package com.app.core;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Producer;
import rx.Subscriber;

/**
 * Manages requests and production to a child subscriber by coordinating the emission of items.
 *
 * @param <T> the value type
 */
public final class ProducerObserverArbiter<T> implements Producer, Observer<T> {
    final Subscriber<? super T> child;

    Producer currentProducer;

    /**
     * Outstanding demand from the child. Long.MAX_VALUE means unbounded and is never decremented,
     * and only the thread holding emitting changes this value.
     */
    long requested;
    boolean emitting;
    List<T> queue;

    /**
     * Producer set while another thread was emitting. EMPTY_PRODUCER here stands for
     * setProducer(null), because plain null means no change.
     */
    Producer missedProducer;
    long missedRequested;
    /**
     * Boolean.TRUE for a missed completion, otherwise the missed Throwable.
     */
    Object missedTerminal;

    /**
     * Set by onError when its error was recorded as missed, so drain stops delivering the queued
     * items of the current batch.
     */
    volatile boolean terminated;

    static final Producer EMPTY_PRODUCER = new Producer() {
        @Override
        public void request(long n) {
        }
    };

    public ProducerObserverArbiter(Subscriber<? super T> child) {
        this.child = child;
    }

    void drain() {
        Subscriber<? super T> child = this.child;

        long toRequest = 0L;
        Producer p = null;

        outer:
        for (; ; ) {
            long localRequested;
            Producer localProducer;
            Object localTerminal;
            List<T> localQueue;
            synchronized (this) {
                localRequested = missedRequested;
                localProducer = missedProducer;
                localTerminal = missedTerminal;
                localQueue = queue;

                // Nothing was recorded since the last pass, so emitting is released inside the
                // same lock. A caller that locks afterwards sees it false and emits by itself.
                if (localRequested == 0
                        && localProducer == null
                        && localQueue == null
                        && localTerminal == null) {
                    emitting = false;
                    break;
                }

                missedRequested = 0L;
                missedProducer = null;
                queue = null;
                missedTerminal = null;
            }

            boolean noQueue = localQueue == null || localQueue.isEmpty();

            // An error is delivered at once, ahead of any queued items. Completion is delivered
            // here only when no queued items came with it.
            if (localTerminal != null) {
                if (localTerminal != Boolean.TRUE) {
                    child.onError((Throwable) localTerminal);
                    return;
                } else if (noQueue) {
                    child.onCompleted();
                    return;
                }
            }

            long emitted = 0L;
            if (localQueue != null) {
                for (T o : localQueue) {
                    if (child.isUnsubscribed()) {
                        return;
                    }
                    if (terminated) {
                        continue outer;
                    }
                    try {
                        child.onNext(o);
                    } catch (Throwable e) {
                        RxExceptions.emitErrorWithValue(e, child, o);
                        return;
                    }
                }
                emitted += localQueue.size();
            }

            // Example: requested 5, localRequested 3 and 2 items emitted gives 5 + 3 - 2 = 6. A
            // sum that overflows becomes Long.MAX_VALUE, and a result below zero means more items
            // were produced than requested.
            long r = requested;
            if (r != Long.MAX_VALUE) {
                if (localRequested != 0L) {
                    r += localRequested;
                    if (r < 0) {
                        r = Long.MAX_VALUE;
                    }
                }
                if (emitted != 0L && r != Long.MAX_VALUE) {
                    r -= emitted;
                    if (r < 0) {
                        throw new IllegalStateException("More produced than requested");
                    }
                }
                requested = r;
            }

            // A new producer is asked for the whole remaining demand r; otherwise the current
            // producer is asked only for the newly missed demand. Requests are summed with
            // addCapped and issued once after the loop, outside the lock.
            if (localProducer != null) {
                if (localProducer == EMPTY_PRODUCER) {
                    currentProducer = null;
                } else {
                    currentProducer = localProducer;

                    if (r != 0L) {
                        p = localProducer;
                        toRequest = BackpressureUtils.addCapped(toRequest, r);
                    }
                }
            } else {
                localProducer = currentProducer;
                if (localProducer != null && localRequested != 0) {
                    p = localProducer;
                    toRequest = BackpressureUtils.addCapped(toRequest, localRequested);
                }
            }
        }

        if (toRequest != 0L && p != null) {
            p.request(toRequest);
        }
    }

    @Override
    public void onCompleted() {
        synchronized (this) {
            if (emitting) {
                missedTerminal = Boolean.TRUE;
                return;
            }
            emitting = true;
        }

        child.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        boolean emit;
        synchronized (this) {
            if (emitting) {
                missedTerminal = e;
                emit = false;
            } else {
                emitting = true;
                emit = true;
            }
        }

        if (emit) {
            child.onError(e);
        } else {
            terminated = true;
        }
    }

    @Override
    public void onNext(T t) {
        // While another thread is emitting, the item is queued for that thread's drain, and the
        // list is created on first use.
        synchronized (this) {
            if (emitting) {
                List<T> q = queue;
                if (q == null) {
                    q = new ArrayList<T>(4);
                    queue = q;
                }
                q.add(t);
                return;
            }
            emitting = true;
        }
        boolean skipFinal = false;
        try {
            child.onNext(t);
            long r = requested;
            if (r != Long.MAX_VALUE) {
                requested = r - 1;
            }
            drain();
            skipFinal = true;
        } finally {
            if (!skipFinal) {
                synchronized (this) {
                    emitting = false;
                }
            }
        }
    }

    @Override
    public void request(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("n >= 0 required");
        }
        if (n == 0L) {
            return;
        }

        synchronized (this) {
            if (emitting) {
                missedRequested += n;
                return;
            }
            emitting = true;
        }

        // The producer is read before drain, which may replace it, and is asked for exactly n once
        // drain has finished.
        Producer p = currentProducer;

        boolean skipFinal = false;
        try {
            // Overflow example: Long.MAX_VALUE - 1 plus 5 wraps negative and is clamped to
            // Long.MAX_VALUE.
            long r = requested + n;
            if (r < 0) {
                r = Long.MAX_VALUE;
            }
            requested = r;

            drain();
            skipFinal = true;
        } finally {
            if (!skipFinal) {
                synchronized (this) {
                    emitting = false;
                }
            }
        }

        if (p != null) {
            p.request(n);
        }
    }

    public void setProducer(Producer p) {
        synchronized (this) {
            if (emitting) {
                missedProducer = p != null ? p : EMPTY_PRODUCER;
                return;
            }
            emitting = true;
        }

        currentProducer = p;

        // Demand is captured before drain, and the new producer is then asked for all of it.
        long r = requested;

        boolean skipFinal = false;
        try {
            drain();
            skipFinal = true;
        } finally {
            if (!skipFinal) {
                synchronized (this) {
                    emitting = false;
                }
            }
        }

        if (p != null && r != 0) {
            p.request(r);
        }
    }
}
