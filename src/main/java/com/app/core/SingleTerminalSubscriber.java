package com.app.core;

/**
 * Lets only one terminal event through. Any error after that goes to RxPlugins.onError, and a
 * second completion is dropped.
 */
public abstract class SingleTerminalSubscriber<T, R> extends SubscriberBase<T, R> {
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
        RxPlugins.onError(e);
    }
}
