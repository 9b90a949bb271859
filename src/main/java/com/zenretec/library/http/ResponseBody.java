/*
 * Transport-neutral response body offering its text, a byte stream, headers and close.
 */
package com.zenretec.library.http;

import com.app.core.HeadersWrapper;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseBody {

  String string() throws IOException;

  void close();

  InputStream byteStream();

  HeadersWrapper headers();
}
