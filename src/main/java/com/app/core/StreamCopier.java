/*
 * Copies bytes from an InputStream to an OutputStream using a buffer borrowed from a Fresco
 * ByteArrayPool. The buffer is returned in a finally block, even when a read or write throws. copy
 * runs until end of stream, and copyLimited stops at a byte cap. Neither method closes or flushes
 * either stream.
 */
package com.app.core;

import androidx.annotation.VisibleForTesting;

import com.facebook.common.memory.ByteArrayPool;
import com.facebook.infer.annotation.Nullsafe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.facebook.common.internal.Preconditions;

/**
 * 借助字节数组池在流之间复制数据
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class StreamCopier {

  private static final int DEFAULT_BUFFER_SIZE = 16 * 1024;
  private final int bufferSize;
  private final ByteArrayPool bytePool;

  public StreamCopier(ByteArrayPool bytePool) {
    this(bytePool, DEFAULT_BUFFER_SIZE);
  }

  @VisibleForTesting
  public StreamCopier(ByteArrayPool bytePool, int bufferSize) {
    Preconditions.checkArgument(bufferSize > 0);
    this.bufferSize = bufferSize;
    this.bytePool = bytePool;
  }

  public long copy(final InputStream from, final OutputStream to) throws IOException {
    byte[] buf = this.bytePool.get(this.bufferSize);
    long total = 0;
    try {
      int r;
      // Reads are capped at bufferSize even if the pool hands back a larger array.
      while((r = from.read(buf, 0, this.bufferSize)) != -1) {
        to.write(buf, 0, r);
        total += r;
      }
    } finally {
      this.bytePool.release(buf);
    }
    return total;
  }

  public long copyLimited(final InputStream from, final OutputStream to, final long upperLimit)
      throws IOException {
    // checkState throws IllegalStateException for a cap of zero or less.
    Preconditions.checkState(upperLimit > 0);
    long total = 0;
    byte[] buf = this.bytePool.get(this.bufferSize);
    try {
      int r;
      while(total < upperLimit &&
          (r = from.read(buf, 0, (int) Math.min(this.bufferSize, upperLimit - total))) != -1) {
        to.write(buf, 0, r);
        total += r;
      }
    } finally {
      this.bytePool.release(buf);
    }
    return total;
  }
}
