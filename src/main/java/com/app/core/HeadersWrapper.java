package com.app.core;

import java.util.List;
import java.util.Set;

import okhttp3.Headers;

/**
 * Thin wrapper over OkHttp Headers; every method delegates with no copying or checks.
 */
public class HeadersWrapper {
  private final Headers headers;

  public HeadersWrapper(Headers headers) {
    this.headers = headers;
  }

  /** Returns the last value corresponding to the specified field, or null. */
  public String getHeaderValue(String name) {
    return headers.get(name);
  }

  /** Returns the header name at {@code index}. */
  public String getHeaderName(int index) {
    // Valid indexes run from 0 to getHeaderCount() - 1.
    return headers.name(index);
  }

  /**
   * Returns an immutable case-insensitive set of header names.
   *
   * <p>Identical field names are returned once, regardless of how many times the field was set.
   */
  public Set<String> getHeaderNames() {
    return headers.names();
  }

  /**
   * Counts name-value pairs, so it exceeds getHeaderNames().size() when a name repeats.
   */
  public int getHeaderCount() {
    return headers.size();
  }

  /**
   * Returns an immutable list of the header values for {@code name}.
   *
   * @param name name.
   * @return immutable list of the header values for {@code name}.
   */
  public List<String> getHeaderValues(String name) {
    return headers.values(name);
  }

  /** Returns the value at {@code index}. */
  public String getHeaderValueAt(int index) {
    return headers.value(index);
  }
}
