/*
 * Base call that builds, signs and sends one request through the shared ProxyClient and converts
 * the body to T. initialize must supply the Request2 first, since every other method reads it.
 * Each execute or enqueue rebuilds params from the request, checks connectivity, signs, then
 * sends. The blocking path parses inline, while the callback path hands the body to
 * ResponseCallbackWrapper, which parses off the main thread and reports on it.
 */
package com.zenretec.library.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.app.core.CommonParamHelper;
import com.app.core.ConnectivityUtils;
import com.app.core.GlobalConfig;
import com.app.core.Logger;
import com.app.core.ProxyClientHolder;
import com.zenretec.library.http.exception.ConvertException;
import com.zenretec.library.http.wrap.InnerResponseCallback;
import com.zenretec.library.security.SecJob;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

// T 返回数据的实际类型
public class ProxyCall<T> implements Call<T> {

	private final static String TAG = "ProxyCall";

	protected Gson gson;
	protected Map<String, String> params = new ArrayMap<>();
	protected ProxyClient client;
	protected Request2 request;
	/**
	 * Parameters recorded during signing and exposed by getParams; cleared on each reset.
	 */
	protected Map<String, String> finalParams = new ArrayMap<>();

	public ProxyCall() {
		this.client = ProxyClientHolder.getClient();
	}

	@NonNull
	private InnerResponseCallback wrapCallback(@NonNull final Callback<T> callback) {
		return new ResponseCallbackWrapper<T>(this, callback);
	}

	private boolean hasNetwork() {
		// Any exception while querying connectivity is treated as having no network.
		try {
			Context context = GlobalConfig.getContext();
			ConnectivityManager connectivityManager =
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = ConnectivityUtils.getActiveNetworkInfo(connectivityManager);
			return activeNetInfo != null;
		} catch (Throwable ignore) {
			return false;
		}
	}

	private void resetRequest() {
		// Runs before every send so each attempt starts from the request's params rather than the
		// previous run's signed map.
		request.resetParams();
		params.clear();
		params.putAll(request.getParams());
		finalParams.clear();
	}

	/**
	 * 设备信息参数
	 */
	protected void addDeviceParams() {
		if(request.isAbsoluteUrl()){
			return;
		}
		if (params == null) {
			params = new ArrayMap<>();
		}
		params.putAll(CommonParamHelper.getBaseParams());
	}

	/**
	 * 追加终端信息参数
	 */
	protected void addExtraParams(Map<String, String> params) {
		if(request.isAbsoluteUrl()){
			return;
		}
		try {
			params.put("terminal",CommonParamHelper.getDeviceInfoJson());
		} catch (Throwable ignore) {
		}
	}

	protected T parseBody(ResponseBody body) throws ConvertException {
		try {
			return request.getConverter().convert(body, request.getResponseType());
		} catch (ConvertException e) {
			// JSON syntax errors are logged, then the exception is rethrown unchanged.
			if (e.getCause() instanceof JsonSyntaxException) {
				Logger.error(TAG, Log.getStackTraceString(e));
			}
			throw e;
		}
	}

	protected Gson gson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	public Map<String, String> buildParams() {
		resetRequest();
		signParams();
		return params;
	}

	protected void signParams() {
		try {
			// 给所有请求，增加基本公参
			addExtraParams(params);
			// Absolute URLs skip device params and signing.
			if(!request.isAbsoluteUrl()){
				if(request.getRetryCount() == 0){
					// With no retries and page index 1, the params so far are serialized to JSON,
					// passed to SecJob.decrypt with mode 1 and replaced by a single data entry;
					// device params are then added as they are.
					if (request.getPageIndex() == 1) {
						String data = "";
						if (!params.isEmpty()) {
							finalParams.putAll(params);
							String dataJson = gson().toJson(params);
							data = SecJob.decrypt(GlobalConfig.getContext(),dataJson,1);
							params.clear();
						}
						params.put("data", data);
						addDeviceParams();
						finalParams.putAll(params);
					} else if (request.getPageIndex() == 2) {
						// Mode 2 keeps params readable and adds zsSign over all entries, device
						// params included, sorted by key and joined as key=value+; for {b=2, a=1}
						// the input is a=1+b=2+.
						addDeviceParams();
						List<String> keySet = new ArrayList<>(params.keySet());
						Collections.sort(keySet);
						StringBuilder value = new StringBuilder();
						for (String key : keySet){
							value.append(key).append('=').append(params.get(key)).append('+');
						}
						String encrypt = SecJob.decrypt(GlobalConfig.getContext(),value.toString(),2);
						params.put("zsSign", encrypt);
						finalParams.putAll(params);
					}
				}else{
					// With a nonzero retry count, device params are added without signing.
					addDeviceParams();
					finalParams.putAll(params);
				}
			} 
			// Copies the result into the request the client sends; an exception earlier in the
			// block skips this step and is swallowed.
			request.getParams().clear();
			request.getParams().putAll(params);
		} catch (Throwable ignore) {
		}
	}

	@Override
	public void enqueue(@NonNull final Callback<T> callback) {
		// A null callback makes enqueue do nothing.
		if (callback != null) {
			resetRequest();
			if (!hasNetwork()) {
				// No network is reported synchronously on the caller's thread, before signing.
				callback.onFailure(this, new IOException("do not have active network"));
				return;
			}
			signParams();
			InnerResponseCallback responseCallback = wrapCallback(callback);
			client.execute(request, responseCallback);
		}
	}

	@Override
	public T execute() throws IOException, ConvertException {
		resetRequest();
		if (!hasNetwork()) {
			throw new IOException("do not have active network");
		}
		signParams();
		// IOException from the client propagates as is; only parse errors and a null result become
		// ConvertException.
		ResponseBody responseBody = client.execute(request);
		try {
			T result = parseBody(responseBody);
			if (result == null) {
				throw new ConvertException("response is null");
			}
			return result;
		} catch (Throwable throwable) {
			throw new ConvertException(throwable);
		}
	}

	@Override
	public Map<String, String> getParams() {
		return finalParams;
	}

	@Override
	public String getUrl() {
		return request.getUrl();
	}

	@Override
	public Call<T> initialize(@NonNull Request2 request) {
		this.request = request;
		return this;
	}
}
