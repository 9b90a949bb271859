/*
 * Wraps an OkHttp response body so that reading it reports progress. source() wraps the inner
 * body's source in a ForwardingSource, buffers it and caches the result. Each read adds to a
 * running byte count and calls the listener with that count, the inner content length and whether
 * the end was reached. Length and media type are forwarded from the wrapped body.
 */
package com.app.core;

import com.zenretec.ui.networkspeed.speed.net.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.jetbrains.annotations.NotNull;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody body, ProgressListener progressListener) {
        this.body = body;
        this.listener = progressListener;
    }

    private Source wrapWithProgress(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;

            @Override
            public long read(@NotNull Buffer sink, long byteCount) throws IOException {
                long bytesJustRead = super.read(sink, byteCount);
                // End of stream returns -1, which is not added, so the count stays at the total
                // and the last callback has its done flag set to true.
                bytesRead += (bytesJustRead != -1) ? bytesJustRead : 0;
                if (listener != null && body != null) {
                    listener.onProgress(bytesRead, body.contentLength(), bytesJustRead == -1);
                }
                return bytesJustRead;
            }
        };
    }

    @Override
    public long contentLength() {
        return (body == null) ? 0 : body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return (body == null) ? null : body.contentType();
    }

    @NotNull
    @Override
    public BufferedSource source() {
        // Built once so that repeated calls share one buffer and one running byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapWithProgress(body.source()));
        }
        return bufferedSource;
    }

    // Static accessors for the listener and the wrapped body
    static ProgressListener getListener(ProgressResponseBody wrapper) {
        return wrapper.listener;
    }

    static ResponseBody getSourceBody(ProgressResponseBody wrapper) {
        return wrapper.body;
    }
}
