/*
 * Final step of the parse-error path: it hands the error and the originating call to the user
 * callback's onFailure.
 */
package com.zenretec.library.http;

import rx.functions.Action1;

class ErrorForwarder<T> implements Action1<Throwable> {
  final ErrorHandler<T> errorHandler;

  ErrorForwarder(ErrorHandler<T> errorHandler) {
    this.errorHandler = errorHandler;
  }

  @Override
  public void call(Throwable throwable) {
    errorHandler.wrapper.callback.onFailure(errorHandler.wrapper.proxyCall, throwable);
  }
}
