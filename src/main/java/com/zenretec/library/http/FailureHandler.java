/*
 * Delivers a transport failure, already moved to the main thread by the wrapper, to the callback's
 * onFailure with the originating call.
 */
package com.zenretec.library.http;

import rx.functions.Action1;

class FailureHandler<T> implements Action1<Throwable> {

  final ResponseCallbackWrapper<T> wrapper;

  FailureHandler(ResponseCallbackWrapper<T> wrapper) {
    this.wrapper = wrapper;
  }

  @Override
  public void call(Throwable throwable) {
    wrapper.callback.onFailure(wrapper.proxyCall, throwable);
  }
}
