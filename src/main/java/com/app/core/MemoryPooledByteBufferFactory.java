/*
 * Creates pooled byte buffers backed by memory chunks taken from one shared MemoryChunkPool.
 * Buffers are made empty at a given size, by copying an InputStream, or by writing a byte array.
 * The stream and array paths write into a pool-backed output stream, turn it into a buffer, and
 * close the stream on every path. Output streams can also be handed out directly for callers to
 * fill.
 */
package com.app.core;

import androidx.annotation.VisibleForTesting;

import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.memory.MemoryChunkPool;
import com.facebook.imagepipeline.memory.MemoryPooledByteBuffer;
import com.facebook.imagepipeline.memory.MemoryPooledByteBufferOutputStream;
import com.facebook.infer.annotation.Nullsafe;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.concurrent.ThreadSafe;
import com.facebook.common.internal.Preconditions;

@Nullsafe(Nullsafe.Mode.LOCAL)
@ThreadSafe
public class MemoryPooledByteBufferFactory implements PooledByteBufferFactory {
  /**
   * Source and release target of every memory chunk this factory uses.
   */
  private final MemoryChunkPool pool;
  /**
   * Copies input streams into output streams for the stream-based paths.
   */
  private final StreamCopier pooledByteStreams;

  public MemoryPooledByteBufferFactory(MemoryChunkPool pool, StreamCopier pooledByteStreams) {
    this.pool = pool;
    this.pooledByteStreams = pooledByteStreams;
  }

  @VisibleForTesting
  MemoryPooledByteBuffer toPooledByteBuffer(InputStream inputStream,
                                       MemoryPooledByteBufferOutputStream memoryPooledByteBufferOutputStream)
    throws IOException {
    this.pooledByteStreams.copy(inputStream, memoryPooledByteBufferOutputStream);
    return memoryPooledByteBufferOutputStream.toByteBuffer();
  }

  @Override
  public MemoryPooledByteBuffer newByteBuffer(int size) {
    // Zero or negative sizes are rejected with IllegalArgumentException.
    Preconditions.checkArgument(size > 0);
    // The pool is passed as the releaser, so closing the reference hands the chunk back to that
    // pool.
    CloseableReference reference =
      CloseableReference.of(this.pool.get(size), this.pool);
    try {
      return new MemoryPooledByteBuffer(reference, size);
    } finally {
      // This method's reference is closed on every path, including when the buffer constructor
      // throws.
      reference.close();
    }
  }

  @Override
  public MemoryPooledByteBuffer newByteBuffer(InputStream inputStream) throws IOException {
    MemoryPooledByteBufferOutputStream memoryPooledByteBufferOutputStream = new MemoryPooledByteBufferOutputStream(this.pool);
    try {
      return toPooledByteBuffer(inputStream, memoryPooledByteBufferOutputStream);
    } finally {
      // The stream is closed even when copying fails, so its working memory goes back to the pool.
      memoryPooledByteBufferOutputStream.close();
    }
  }

  @Override
  public MemoryPooledByteBuffer newByteBuffer(InputStream inputStream, int initialCapacity) throws IOException {
    MemoryPooledByteBufferOutputStream memoryPooledByteBufferOutputStream = new MemoryPooledByteBufferOutputStream(this.pool, initialCapacity);
    try {
      return toPooledByteBuffer(inputStream, memoryPooledByteBufferOutputStream);
    } finally {
      memoryPooledByteBufferOutputStream.close();
    }
  }

  @Override
  public MemoryPooledByteBufferOutputStream newOutputStream() {
    return new MemoryPooledByteBufferOutputStream(this.pool);
  }

  @Override
  public MemoryPooledByteBuffer newByteBuffer(byte[] bytes) {
    // Capacity is the exact array length, so writing the array needs no growth.
    MemoryPooledByteBufferOutputStream memoryPooledByteBufferOutputStream = new MemoryPooledByteBufferOutputStream(this.pool, bytes.length);
    try {
      memoryPooledByteBufferOutputStream.write(bytes, 0, bytes.length);
      return memoryPooledByteBufferOutputStream.toByteBuffer();
    } catch (IOException e) {
      // The IOException is rethrown as an unchecked exception, since this method declares none.
      throw ThrowableUtils.propagate(e);
    } finally {
      memoryPooledByteBufferOutputStream.close();
    }
  }

  @Override
  public MemoryPooledByteBufferOutputStream newOutputStream(int initialCapacity) {
    return new MemoryPooledByteBufferOutputStream(this.pool, initialCapacity);
  }
}
