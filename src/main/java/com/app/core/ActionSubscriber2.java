/*
 * Adapts three RxJava callbacks into an Observer: each of onNext, onError and onCompleted passes
 * its event straight to the matching action given to the constructor. The actions are stored
 * without checks, so each one must be non-null before its event arrives.
 */
package com.app.core;

import rx.Observer;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * An {@link rx.Observer} that forwards each event to the given actions.
 */
public final class ActionSubscriber2<T> implements Observer<T> {

    final Action1<? super T> onNextAction;
    final Action1<? super Throwable> onErrorAction;
    final Action0 onCompletedAction;

    public ActionSubscriber2(Action1<? super T> onNext, Action1<? super Throwable> onError, Action0 onCompleted) {
        this.onNextAction = onNext;
        this.onErrorAction = onError;
        this.onCompletedAction = onCompleted;
    }

    @Override
    public void onCompleted() {
        onCompletedAction.call();
    }

    @Override
    public void onError(Throwable e) {
        onErrorAction.call(e);
    }

    @Override
    public void onNext(T t) {
        onNextAction.call(t);
    }
}
