/*
 * Adapts an okhttp3 response body and its separately supplied headers to the library's
 * ResponseBody interface. The stream, text and close methods delegate directly to the okhttp body.
 */
package com.app.core;

import com.zenretec.library.http.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Headers;

public class WrappedResponseBody implements ResponseBody {
    private final okhttp3.ResponseBody body;
    private final Headers headers;

    public WrappedResponseBody(okhttp3.ResponseBody body, Headers headers) {
        this.body = body;
        this.headers = headers;
    }

    @Override
    public InputStream byteStream() {
        return body.byteStream();
    }

    @Override
    public void close() {
        body.close();
    }

    @Override
    public HeadersWrapper headers() {
        // Creates a new HeadersWrapper on each call.
        return new HeadersWrapper(headers);
    }

    @Override
    public String string() throws IOException {
        return body.string();
    }
}
