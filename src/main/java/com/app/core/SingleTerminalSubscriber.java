/*
 * Lets at most one terminal event through to DelayedSingleSubscriber. The first onCompleted or
 * onError sets completed and is forwarded. A later onCompleted is dropped, and a later error goes
 * to RxJavaHooks.onError instead.
 */
package com.app.core;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

public abstract class SingleTerminalSubscriber<T, R> extends DelayedSingleSubscriber<T, R> {
    protected boolean completed;

    public SingleTerminalSubscriber(Subscriber<? super R> actual) {
        super(actual);
    }

    @Override
    public void onCompleted() {
        if (!this.completed) {
            this.completed = true;
            super.onCompleted();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!this.completed) {
            this.completed = true;
            super.onError(e);
            return;
        }
        RxJavaHooks.onError(e);
    }
}
