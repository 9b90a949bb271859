/*
 * Wraps an in-memory byte array as a BinaryResource: each openStream call returns a new stream
 * over the same array, read returns the array itself, and size is its length.
 */
package com.app.core;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.infer.annotation.Nullsafe;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import com.facebook.common.internal.Preconditions;

/** {@link BinaryResource} implementation backed by a byte array. */
@Nullsafe(Nullsafe.Mode.STRICT)
public class ByteArrayBinaryResource implements BinaryResource {

  private final byte[] bytes;

  public ByteArrayBinaryResource(byte[] bytes) {
    this.bytes = Preconditions.checkNotNull(bytes);
  }

  @Override
  public InputStream openStream() throws IOException {
    return new ByteArrayInputStream(bytes);
  }

  @Override
  public byte[] read() {
    return bytes;
  }

  @Override
  public long size() {
    return bytes.length;
  }
}
