package com.app.core;

import com.facebook.common.references.ResourceReleaser;
import com.facebook.infer.annotation.Nullsafe;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.concurrent.NotThreadSafe;
import com.facebook.common.internal.Preconditions;

// NOT thread-safe.
@Nullsafe(Nullsafe.Mode.LOCAL)
@NotThreadSafe
public class PooledByteInputStream extends InputStream {
  private static final String TAG = "PooledByteInputStream";
  /**
   * Reads through a pooled buffer. close returns the buffer to bufferReleaser but leaves
   * inputStream open, since InputStream.close does nothing.
   */
  private final InputStream inputStream;
  private final ResourceReleaser<byte[]> bufferReleaser;
  private final byte[] buffer;

  // bufferPos == bufferLength can only happen at the end of the stream.
  // bufferPos < bufferLength guarantees there is at least one byte in the buffer,
  // and bufferPos == 0 && bufferLength == 0 is the initial state.
  // bufferPos > bufferLength is illegal.
  private int bufferPos;
  private int bufferLength;
  private boolean closed;

  public PooledByteInputStream(
      InputStream inputStream, byte[] buffer, ResourceReleaser<byte[]> bufferReleaser) {
    this.inputStream = Preconditions.checkNotNull(inputStream);
    this.buffer = Preconditions.checkNotNull(buffer);
    this.bufferReleaser = Preconditions.checkNotNull(bufferReleaser);
    this.bufferPos = 0;
    this.bufferLength = 0;
    this.closed = false;
  }

  /**
   * Fill the buffer with data if necessary.
   *
   * @return true if there is data available in the buffer or inputStream, false if reached end
   *         of stream.
   */
  private boolean fillBuffer() throws IOException {
    // Reads from inputStream only once every buffered byte has been used.
    if (bufferPos < bufferLength) {
      return true;
    }

    int readLength = inputStream.read(buffer);
    // A read of 0 bytes is treated the same as end of stream.
    if (readLength > 0) {
      bufferPos = 0;
      bufferLength = readLength;
      return true;
    } else {
      return false;
    }
  }

  /** Make sure the stream is still open. */
  private void ensureOpen() throws IOException {
    if (closed) {
      throw new IOException("stream already closed");
    }
  }

  @Override
  public int available() throws IOException {
    Preconditions.checkState(bufferPos <= bufferLength);
    ensureOpen();
    // Unread buffered bytes plus the wrapped stream's own estimate.
    return (bufferLength - bufferPos) + inputStream.available();
  }

  @Override
  public void close() throws IOException {
    // The closed flag makes sure the buffer is released only once, even if close is called again
    // or from finalize.
    if (!closed) {
      closed = true;
      this.bufferReleaser.release(buffer);
      super.close();
    }
  }

  @Override
  protected void finalize() throws Throwable {
    // Still releases the buffer when a caller forgot to close.
    if (!closed) {
      LogUtil.warn(TAG, "Finalized without closing");
      close();
    }
    super.finalize();
  }

  @Override
  public int read() throws IOException {
    Preconditions.checkState(bufferPos <= bufferLength);
    ensureOpen();
    if (!fillBuffer()) {
      return -1;
    }

    // Masking maps signed bytes to 0..255, e.g. byte -1 becomes 255, so -1 only ever means end of
    // stream.
    return buffer[bufferPos++] & 0xFF;
  }

  @Override
  public long skip(long byteCount) throws IOException {
    Preconditions.checkState(bufferPos <= bufferLength);
    ensureOpen();
    long skipped = bufferLength - bufferPos;
    // E.g. with 10 bytes buffered, skipping 4 moves bufferPos by 4, while skipping 25 drops all 10
    // and asks inputStream for 15.
    if (skipped >= byteCount) {
      // The skipping can be done without touching inputStream
      bufferPos += byteCount;
      return byteCount;
    } else {
      // We have to throw out the whole buffer
      bufferPos = bufferLength;
      return skipped + inputStream.skip(byteCount - skipped);
    }
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    Preconditions.checkState(bufferPos <= bufferLength);
    ensureOpen();
    if (!fillBuffer()) {
      return -1;
    }

    // Returns at most what is buffered, so a call may return fewer bytes than asked before end of
    // stream: 3 left and 10 asked gives 3.
    int bytesToCopy = Math.min(bufferLength - bufferPos, byteCount);
    System.arraycopy(this.buffer, bufferPos, buffer, byteOffset, bytesToCopy);
    bufferPos += bytesToCopy;
    return bytesToCopy;
  }
}
