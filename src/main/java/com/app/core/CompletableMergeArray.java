/*
 * Merges an array of Completables into one that finishes only after every source has terminated,
 * delaying errors instead of failing early. The downstream subscriber gets a shared composite
 * subscription first, then each source is subscribed with an inner subscriber. A shared countdown
 * and a concurrent error queue decide the single terminal signal: completion if no errors were
 * queued, otherwise one error built from the queue. The subscribing loop holds one extra count, so
 * no terminal signal can fire until every source has been subscribed.
 */
package com.app.core;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Completable;
import rx.CompletableSubscriber;
import rx.Subscription;
import rx.internal.operators.CompletableOnSubscribeMerge;

public final class CompletableMergeArray implements Completable.OnSubscribe {

    final Completable[] sources;

    public CompletableMergeArray(Completable[] sources) {
        this.sources = sources;
    }

    @Override
    public void call(final CompletableSubscriber t) {

        // Each source's subscription is added here, and the same object is handed to t, so the
        // loop can stop once downstream has unsubscribed.
        final CompositeSubscription2 csub = new CompositeSubscription2();

        // One count per source plus one for the loop itself. With two sources wip starts at 3; two
        // completions bring it to 1 and the final decrement after the loop reaches 0. With no
        // sources, 1 drops straight to 0 and t completes at once.
        final AtomicInteger wip = new AtomicInteger(sources.length + 1);

        // A concurrent queue, because sources may fail on different threads while others are still
        // offering errors.
        final Queue<Throwable> q = new ConcurrentLinkedQueue<Throwable>();

        t.onSubscribe(csub);

        for (Completable c : sources) {
            // Stops subscribing further sources; the loop's extra count is then never released, so
            // this method sends no terminal signal itself.
            if (csub.isUnsubscribed()) {
                return;
            }

            // A null entry counts as a failed source: it queues an error and gives up its count
            // without being subscribed.
            if (c == null) {
                q.offer(new NullPointerException("A completable source is null"));
                wip.decrementAndGet();
                continue;
            }

            c.unsafeSubscribe(new CompletableSubscriber() {

                @Override
                public void onCompleted() {
                    tryTerminate();
                }

                @Override
                public void onSubscribe(Subscription d) {
                    csub.add(d);
                }

                @Override
                public void onError(Throwable e) {
                    q.offer(e);
                    tryTerminate();
                }

                // Only the caller that brings the count to zero signals t, so exactly one terminal
                // event is sent even when sources finish concurrently.
                void tryTerminate() {
                    if (wip.decrementAndGet() == 0) {
                        if (q.isEmpty()) {
                            t.onCompleted();
                        } else {
                            t.onError(CompletableOnSubscribeMerge.collectErrors(q));
                        }
                    }
                }
            });
        }

        // Releases the loop's own count; if every source has already finished synchronously, this
        // is the call that reaches zero and terminates t.
        if (wip.decrementAndGet() == 0) {
            if (q.isEmpty()) {
                t.onCompleted();
            } else {
                t.onError(CompletableOnSubscribeMerge.collectErrors(q));
            }
        }

    }

}
