package com.zenretec.library.http.wrap;

import com.zenretec.library.http.ResponseBody;

/**
 * What a ProxyClient reports for an enqueued request: the raw body or the transport failure.
 */
public interface InnerResponseCallback {

    void onResponse(ResponseBody body);

    void onFailure(Throwable error);
}
