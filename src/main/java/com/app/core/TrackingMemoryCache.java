/*
 * Wraps another MemoryCache and reports puts, hits and misses to a MemoryCacheTracker. Every other
 * operation goes to the wrapped cache without tracking.
 */
package com.app.core;

import com.facebook.common.internal.Predicate;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.cache.MemoryCacheTracker;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/** Wrapper around another memory cache to help track usage */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class TrackingMemoryCache<K, V> implements MemoryCache<K, V> {
  private final MemoryCache<K, V> mDelegate;
  private final MemoryCacheTracker mTracker;

  public TrackingMemoryCache(MemoryCache<K, V> delegate, MemoryCacheTracker tracker) {
    mDelegate = delegate;
    mTracker = tracker;
  }

  /** {@inheritDoc} */
  @Override
  @Nullable
  public CloseableReference<V> cache(K key, CloseableReference<V> value) {
    // The put is reported before delegating, so it counts even when the wrapped cache returns null
    // or throws.
    mTracker.onCachePut(key);
    return mDelegate.cache(key, value);
  }

  /** {@inheritDoc} */
  @Override
  @Nullable
  public V inspect(K key) {
    return mDelegate.inspect(key);
  }

  /** {@inheritDoc} */
  @Override
  public boolean contains(Predicate<K> predicate) {
    return mDelegate.contains(predicate);
  }

  /** {@inheritDoc} */
  @Override
  public boolean contains(K key) {
    return mDelegate.contains(key);
  }

  /** {@inheritDoc} */
  @Override
  @Nullable
  public CloseableReference<V> get(K key) {
    // Only get is counted: a null result is a miss and anything else is a hit. inspect, contains
    // and probe look keys up without being counted.
    CloseableReference<V> result = mDelegate.get(key);
    if (result == null) {
      mTracker.onCacheMiss(key);
    } else {
      mTracker.onCacheHit(key);
    }
    return result;
  }

  @Override
  public int getCount() {
    return mDelegate.getCount();
  }

  @Override
  @Nullable
  public String getDebugData() {
    return mDelegate.getDebugData();
  }

  @Override
  public int getSizeInBytes() {
    return mDelegate.getSizeInBytes();
  }

  /** {@inheritDoc} */
  @Override
  public void probe(K key) {
    mDelegate.probe(key);
  }

  /** {@inheritDoc} */
  @Override
  public int removeAll(Predicate<K> predicate) {
    return mDelegate.removeAll(predicate);
  }

  /** {@inheritDoc} */
  @Override
  public void trim(MemoryTrimType trimType) {
    mDelegate.trim(trimType);
  }
}
