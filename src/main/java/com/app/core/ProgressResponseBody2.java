/*
 * Wraps an OkHttp response body so that every read from its source reports progress to a React
 * Native ProgressListener. Content type and length come from the wrapped body. source() wraps the
 * wrapped body's source in a counting ForwardingSource once, buffers it and caches it. The static
 * accessors let that inner class read and update bytesRead.
 */
package com.app.core;

import androidx.annotation.Nullable;

import com.facebook.react.modules.network.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody2 extends ResponseBody {
   private final ResponseBody originalBody;
   private final ProgressListener progressListener;
   @Nullable
   private BufferedSource cachedSource;
   private long bytesRead;

   static ProgressListener getListener(ProgressResponseBody2 body) {
      return body.progressListener;
   }

   static ResponseBody getOriginalBody(ProgressResponseBody2 body) {
      return body.originalBody;
   }

   static long getBytesRead(ProgressResponseBody2 body) {
      return body.bytesRead;
   }

   static void setBytesRead(ProgressResponseBody2 body, long value) {
      body.bytesRead = value;
   }

   public ProgressResponseBody2(ResponseBody body, ProgressListener listener) {
      this.originalBody = body;
      this.progressListener = listener;
      this.bytesRead = 0L;
   }

   public long getBytesReadCount() {
      return this.bytesRead;
   }

   @Override
   public MediaType contentType() {
      return this.originalBody.contentType();
   }

   @Override
   public long contentLength() {
      return this.originalBody.contentLength();
   }

   @Override
   public BufferedSource source() {
      if (this.cachedSource == null) {
         // Cached so that all callers share one stream and one running byte count.
         this.cachedSource = Okio.buffer(this.wrapWithProgress(this.originalBody.source()));
      }

      return this.cachedSource;
   }

   private Source wrapWithProgress(Source source) {
      return new ForwardingSource(source) {
         @Override
         public long read(Buffer sink, long byteCount) throws IOException {
            long read = super.read(sink, byteCount);
            ProgressResponseBody2 body = ProgressResponseBody2.this;
            ProgressResponseBody2.setBytesRead(body,
                    ProgressResponseBody2.getBytesRead(body) + (read != -1L ? read : 0L));
            ProgressListener listener = ProgressResponseBody2.getListener(ProgressResponseBody2.this);
            long totalRead = ProgressResponseBody2.getBytesRead(ProgressResponseBody2.this);
            // This is -1 when the wrapped body does not know its length.
            long contentLength = ProgressResponseBody2.getOriginalBody(ProgressResponseBody2.this).contentLength();
            boolean done = read == -1L;
            listener.onProgress(totalRead, contentLength, done);
            return read;
         }
      };
   }
}
