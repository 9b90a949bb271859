/*
 * Error action for the parse pipeline: it re-emits the error through a one-item Observable
 * observed on the main thread, where ErrorForwarder reports it to the callback.
 */
package com.zenretec.library.http;

import com.app.core.MainThreadScheduler;

import rx.Observable;
import rx.functions.Action1;

class ErrorHandler<T> implements Action1<Throwable> {
  final ResponseCallbackWrapper<T> wrapper;

  ErrorHandler(ResponseCallbackWrapper<T> wrapper) {
    this.wrapper = wrapper;
  }

  @Override
  public void call(Throwable throwable) {
    Observable.just(throwable)
        .observeOn(MainThreadScheduler.mainThread())
        .subscribe(new ErrorForwarder<T>(this));
  }
}
