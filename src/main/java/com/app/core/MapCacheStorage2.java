/*
 * Stores FreeMarker cache entries in an unbounded ConcurrentHashMap that never evicts, so an entry
 * stays until it is removed or cleared.
 */
package com.app.core;

import freemarker.cache.CacheStorageWithGetSize;
import freemarker.cache.ConcurrentCacheStorage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapCacheStorage2 implements ConcurrentCacheStorage , CacheStorageWithGetSize {
    private final Map cache = new ConcurrentHashMap();

    @Override
    public void clear() {
        this.cache.clear();
    }

    @Override
    public Object get(Object key) {
        return this.cache.get(key);
    }

    @Override
    public int getSize() {
        return this.cache.size();
    }

    @Override
    public boolean isConcurrent() {
        // Tells FreeMarker the storage can be used from several threads without outside locking.
        return true;
    }

    @Override
    public void put(Object key, Object value) {
        // ConcurrentHashMap rejects a null key or value with a NullPointerException.
        this.cache.put(key, value);
    }

    @Override
    public void remove(Object key) {
        this.cache.remove(key);
    }
}
