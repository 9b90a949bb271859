/*
 * Rx mapping step that turns a raw response body into the typed result by delegating to the owning
 * call's parseBody.
 */
package com.zenretec.library.http;

import com.app.core.RxExceptions;
import com.zenretec.library.http.exception.ConvertException;

import rx.functions.Func1;

class BodyParseFunc<T> implements Func1<ResponseBody, T> {
  final ResponseCallbackWrapper<T> wrapper;

  BodyParseFunc(ResponseCallbackWrapper<T> wrapper) {
    this.wrapper = wrapper;
  }

  @Override
  public T call(ResponseBody body) {
    try {
      return (T) wrapper.proxyCall.parseBody(body);
    } catch (Throwable e) {
      throw RxExceptions.throwUnchecked(new ConvertException(e));
    }
  }
}
