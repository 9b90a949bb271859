/*
 * Wraps another OkHttp request body so that writing it reports progress to a React Native
 * ProgressListener. writeTo sends the delegate's bytes through an Okio buffer over a
 * CountingOutputStream. After each write that reaches the counter, the listener gets the running
 * byte count, the total length and whether the two match. The content type comes straight from the
 * delegate, and the length is fetched once and then cached.
 */
package com.app.core;

import com.facebook.react.modules.network.CountingOutputStream;
import com.facebook.react.modules.network.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    /**
     * Zero also marks the length as not yet fetched, so a delegate whose length really is 0 is
     * asked again on every call.
     */
    private long cachedContentLength = 0;
    private final RequestBody delegateBody;
    private final ProgressListener progressListener;

    public ProgressRequestBody(RequestBody delegateBody, ProgressListener progressListener) {
        this.delegateBody = delegateBody;
        this.progressListener = progressListener;
    }

    private Sink wrapSink(BufferedSink sink) {
        // Counting sits below the Okio buffer made in writeTo, so progress arrives per chunk the
        // buffer emits, not per byte the delegate writes.
        return Okio.sink(new CountingOutputStream(sink.outputStream()) {

            @Override
            public void write(byte[] buffer, int offset, int length) throws IOException {
                //写数据
                super.write(buffer, offset, length);
                reportProgress();
            }

            @Override
            public void write(int b) throws IOException {
                super.write(b);
                reportProgress();
            }

            private void reportProgress() throws IOException {
                //通知进度
                long bytesWritten = getCount();
                long contentLength = ProgressRequestBody.this.contentLength();
                // Done is true only when the count equals the cached length exactly, so a length
                // of -1 never reports done.
                getListener(ProgressRequestBody.this).onProgress(bytesWritten,contentLength,bytesWritten == contentLength);
            }
        });
    }

    static ProgressListener getListener(ProgressRequestBody requestBody){
        return requestBody.progressListener;
    }

    @Override
    public long contentLength() throws IOException {
        if (this.cachedContentLength == 0) {
            this.cachedContentLength = this.delegateBody.contentLength();
        }
        return this.cachedContentLength;
    }

    @Override // okhttp3.RequestBody
    public MediaType contentType() {
        return this.delegateBody.contentType();
    }

    @Override // okhttp3.RequestBody
    public void writeTo(BufferedSink bufferedSink) throws IOException {
        //真正开始写数据
        BufferedSink buffer = Okio.buffer(wrapSink(bufferedSink));
        // Caches the length before any bytes move, so progress callbacks read the cached value
        // instead of querying the delegate mid-write.
        contentLength();
        this.delegateBody.writeTo(buffer);
        // Without this flush, bytes still held in the Okio buffer would never reach the counting
        // stream, and the final progress report with its done flag would not fire.
        buffer.flush();
    }
}
