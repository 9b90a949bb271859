/*
 * Builds a memory cache wrapper that reports encoded-image cache hits, misses and puts to an
 * ImageCacheStatsTracker. The cache is first registered with the tracker. An anonymous
 * MemoryCacheTracker then forwards each of its three callbacks to the matching tracker method, and
 * that listener is paired with the original cache in a TrackingMemoryCache.
 */
package com.app.core;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.cache.MemoryCacheTracker;
import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class CacheTrackerFactory {
    public static TrackingMemoryCache<CacheKey, PooledByteBuffer> wrapWithStatsTracker(
            MemoryCache<CacheKey, PooledByteBuffer> encodedMemoryCache,
            final ImageCacheStatsTracker statsTracker) {

        statsTracker.registerEncodedMemoryCache(encodedMemoryCache);

        MemoryCacheTracker tracker =
                new MemoryCacheTracker<CacheKey>() {
                    @Override
                    public void onCacheHit(CacheKey key) {
                        statsTracker.onMemoryCacheHit(key);
                    }

                    @Override
                    public void onCacheMiss(CacheKey key) {
                        statsTracker.onMemoryCacheMiss(key);
                    }

                    @Override
                    public void onCachePut(CacheKey key) {
                        statsTracker.onMemoryCachePut(key);
                    }
                };
        // The listener goes only to the returned wrapper, not to the original cache.
        return new TrackingMemoryCache<>(encodedMemoryCache, tracker);
    }
}
