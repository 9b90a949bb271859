/*
 * Transport used by ProxyCall: one method blocks and returns the body, and the other delivers the
 * body or a failure to a callback.
 */
package com.zenretec.library.http;

import androidx.annotation.NonNull;

import com.zenretec.library.http.wrap.InnerResponseCallback;

import java.io.IOException;

public interface ProxyClient {
  ResponseBody execute(@NonNull Request2 request) throws IOException;

  void execute(@NonNull Request2 request, @NonNull InnerResponseCallback callback);
}
