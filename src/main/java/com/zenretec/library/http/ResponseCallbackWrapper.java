/*
 * Adapts the transport callback to the user's Callback, moving work onto Rx schedulers.
 */
package com.zenretec.library.http;

import com.app.core.MainThreadScheduler;
import com.zenretec.library.http.wrap.InnerResponseCallback;

import rx.Observable;
import rx.schedulers.Schedulers;

class ResponseCallbackWrapper<T> implements InnerResponseCallback {
	final ProxyCall proxyCall;
	final Callback<T> callback;

	ResponseCallbackWrapper(ProxyCall proxyCall, Callback<T> callback) {
		this.proxyCall = proxyCall;
		this.callback = callback;
	}

	@Override
	public void onFailure(Throwable error) {
		// Transport failures skip parsing and go straight to FailureHandler on the main thread.
		Observable.just(error)
						.observeOn(MainThreadScheduler.mainThread())
						.subscribe(new FailureHandler<T>(this));
	}

	@Override
	public void onResponse(ResponseBody body) {
		// Parsing runs on an io thread via BodyParseFunc; the result or any parse error is then
		// delivered on the main thread.
		Observable.just(body)
						.observeOn(Schedulers.io())
						.map(new BodyParseFunc<T>(this))
						.observeOn(MainThreadScheduler.mainThread())
						.subscribe(new SuccessHandler<T>(this), new ErrorHandler<T>(this));
	}
}
