/*
 * Reuses cache event objects from a small pool instead of allocating one per event. obtain pops
 * the head of a singly linked list threaded through mNextInPool, or creates a new instance when
 * the list is empty. Callers fill the event through the chained setters, hand it to listeners
 * through the CacheEvent getters, then call recycle, which clears the fields and pushes the
 * instance back. The static list head and its size are shared by all threads and only touched
 * under sPoolLock.
 */
package com.app.core;

import com.facebook.cache.common.CacheEvent;
import com.facebook.cache.common.CacheEventListener;
import com.facebook.cache.common.CacheKey;
import com.facebook.infer.annotation.Nullsafe;
import com.facebook.infer.annotation.ReturnsOwnership;

import java.io.IOException;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public class PooledCacheEvent implements CacheEvent {

  /**
   * At most five idle instances are kept; recycling a sixth while five wait leaves it out of the
   * pool for the garbage collector.
   */
  private static final int MAX_POOL_SIZE = 5;

  private static final Object sPoolLock = new Object();
  @Nullable private static PooledCacheEvent sPool;
  private static int sPoolSize = 0;

  @Nullable private PooledCacheEvent mNextInPool;

  @Nullable private CacheKey mCacheKey;
  @Nullable private String mResourceId;
  private long mItemSize;
  private long mCacheLimit;
  private long mCacheSize;
  @Nullable private IOException mException;
  @Nullable private CacheEventListener.EvictionReason mEvictionReason;

  private PooledCacheEvent() {}

  @ReturnsOwnership
  public static PooledCacheEvent obtain() {
    synchronized (sPoolLock) {
      if (sPool != null) {
        final PooledCacheEvent item = sPool;
        sPool = sPool.mNextInPool;
        // Unlinking the taken item keeps it from holding a reference into the rest of the pool.
        item.mNextInPool = null;
        sPoolSize--;
        return item;
      }
    }
    return new PooledCacheEvent();
  }

  /**
   * Clears the event data so a reused instance never shows a previous event's key, sizes, reason
   * or exception.
   */
  private void reset() {
    mCacheKey = null;
    mResourceId = null;
    mItemSize = 0;
    mCacheLimit = 0;
    mCacheSize = 0;
    mException = null;
    mEvictionReason = null;
  }

  public PooledCacheEvent setItemSize(long itemSize) {
    mItemSize = itemSize;
    return this;
  }

  /**
   * After recycle the caller should drop its reference, since the next obtain may hand this same
   * instance, now reset, to another caller.
   */
  public void recycle() {
    synchronized (sPoolLock) {
      if (sPoolSize < MAX_POOL_SIZE) {
        reset();
        sPoolSize++;
        if (sPool != null) {
          mNextInPool = sPool;
        }
        sPool = this;
      }
    }
  }

  public PooledCacheEvent setCacheKey(CacheKey cacheKey) {
    mCacheKey = cacheKey;
    return this;
  }

  public PooledCacheEvent setCacheSize(long cacheSize) {
    mCacheSize = cacheSize;
    return this;
  }

  public PooledCacheEvent setCacheLimit(long cacheLimit) {
    mCacheLimit = cacheLimit;
    return this;
  }

  public PooledCacheEvent setEvictionReason(CacheEventListener.EvictionReason evictionReason) {
    mEvictionReason = evictionReason;
    return this;
  }

  public PooledCacheEvent setException(IOException exception) {
    mException = exception;
    return this;
  }

  public PooledCacheEvent setResourceId(String resourceId) {
    mResourceId = resourceId;
    return this;
  }

  @Nullable
  @Override
  public CacheKey getCacheKey() {
    return mCacheKey;
  }

  @Override
  public long getCacheLimit() {
    return mCacheLimit;
  }

  @Override
  public long getCacheSize() {
    return mCacheSize;
  }

  @Nullable
  @Override
  public CacheEventListener.EvictionReason getEvictionReason() {
    return mEvictionReason;
  }

  @Nullable
  @Override
  public IOException getException() {
    return mException;
  }

  @Override
  public long getItemSize() {
    return mItemSize;
  }

  @Nullable
  @Override
  public String getResourceId() {
    return mResourceId;
  }
}
