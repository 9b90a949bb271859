/*
 * Final success step on the main thread: a null parse result is reported as a ConvertException
 * failure, and anything else goes to onResponse with the call.
 */
package com.zenretec.library.http;

import com.zenretec.library.http.exception.ConvertException;

import rx.functions.Action1;

class SuccessHandler<T> implements Action1<T> {
	final ResponseCallbackWrapper<T> wrapper;

	SuccessHandler(ResponseCallbackWrapper<T> wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void call(T data) {
		if (data == null) {
			wrapper.callback.onFailure(wrapper.proxyCall, new ConvertException("response is null"));
		} else {
			wrapper.callback.onResponse(wrapper.proxyCall, data);
		}
	}
}
