/*
 * Wraps a Single source so that errors carry the place where the wrapper was built. The location
 * is captured once, at construction. Each subscription passes the source a tracking subscriber.
 * That subscriber forwards success unchanged, but before forwarding an error it attaches an
 * AssemblyStackTraceException naming the location.
 */
package com.app.core;

import rx.Single;
import rx.exceptions.AssemblyStackTraceException;
import rx.SingleSubscriber;

public final class AssemblyTrackingSingle<T> implements Single.OnSubscribe<T> {
    public static volatile boolean assemblyTracking;
    final String assemblyLocation;
    final Single.OnSubscribe<T> source;

    public AssemblyTrackingSingle(Single.OnSubscribe<T> source) {
        this.source = source;
        // This is captured when the chain is assembled, not when it is subscribed to.
        this.assemblyLocation = AssemblyLocator.currentLocation();
    }

    @Override
    public void call(SingleSubscriber<? super T> t) {
        this.source.call(new AssemblyTrackingSubscriber<>(t, this.assemblyLocation));
    }

    static final class AssemblyTrackingSubscriber<T> extends SingleSubscriber<T> {
        final String assemblyLocation;
        final SingleSubscriber<? super T> downstream;

        public AssemblyTrackingSubscriber(SingleSubscriber<? super T> downstream, String assemblyLocation) {
            this.downstream = downstream;
            this.assemblyLocation = assemblyLocation;
            // Adding this to downstream means unsubscribing downstream also unsubscribes this
            // subscriber.
            downstream.add(this);
        }

        @Override
        public void onSuccess(T value) {
            this.downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            // The original throwable is kept and passed on, with the location attached to it
            // rather than replacing it.
            new AssemblyStackTraceException(this.assemblyLocation).attachTo(e);
            this.downstream.onError(e);
        }
    }
}
