/*
 * Caches entities by long primary key behind weak references and implements greenDAO's
 * IdentityScope, so a cached entity can still be garbage-collected, after which a lookup yields
 * null for its key. Each read and write comes in a form that takes the ReentrantLock and a NoLock
 * form that uses the map directly. The NoLock forms expect the caller to hold the lock through
 * lock() and unlock(). detach removes an entry only when the cached object is the very instance
 * passed in.
 */
package com.app.core;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.greendao.identityscope.IdentityScope;

/**
 * 弱引用实体缓存
 * <p>
 * 基于 WeakReference 的实体缓存，当实体不再被业务引用时自动释放。
 * 使用 {@link LongKeyMap} 存储，key 为主键，value 为弱引用。
 * <p>
 * 主要特点：
 * <ul>
 *   <li>不会阻止实体被 GC 回收</li>
 *   <li>实现 {@link IdentityScope} 接口</li>
 * </ul>
 *
 * @param <T> 实体类型
 */
public class WeakIdentityScope<T> implements IdentityScope<Long, T> {

    private final LongKeyHashMap<Reference<T>> cache = new LongKeyHashMap<>();
    private final ReentrantLock lock = new ReentrantLock();

    @Override
    public void putNoLock(Long key, T entity) {
        // A null Long key throws NullPointerException here and in get, put and getNoLock, because
        // each one unboxes the key to long.
        putUnlocked(key, entity);
    }

    @Override
    public boolean detach(Long key, T entity) {
        lock.lock();
        try {
            // The lock is reentrant, so get and remove can take it again while detach holds it.
            T t = get((key));
            // This is an identity comparison. Once the entity has been collected, get returns
            // null, so detach returns false and leaves the entry in place.
            if (t == entity && t != null) {
                remove(key);
                return true;
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

    @Override
    public T get(Long key) {
        return getLocked(key);
    }

    public T getLocked(long key) {
        lock.lock();
        Reference<T> reference;
        try {
            reference = cache.get(key);
        } finally {
            lock.unlock();
        }
        if (reference != null) {
            // The reference is read after unlocking, so a key that is present can still give null
            // if its entity was collected.
            return reference.get();
        }
        return null;
    }

    public T getUnlocked(long key) {
        Reference<T> reference = cache.get(key);
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    @Override
    public void put(Long key, T t) {
        putLocked(key, t);
    }

    @Override
    public T getNoLock(Long key) {
        return getUnlocked(key);
    }

    public void putLocked(long key, T entity) {
        lock.lock();
        try {
            // A new WeakReference replaces any earlier entry for the key.
            cache.put(key, new WeakReference<>(entity));
        } finally {
            lock.unlock();
        }
    }

    public void putUnlocked(long key, T entity) {
        cache.put(key, new WeakReference<>(entity));
    }

    @Override
    public void remove(Long key) {
        lock.lock();
        try {
            cache.remove(key);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        lock.lock();
        try {
            cache.clear();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void lock() {
        lock.lock();
    }

    @Override
    public void reserveRoom(int count) {
        cache.ensureCapacity(count);
    }

    @Override
    public void unlock() {
        lock.unlock();
    }

    @Override
    public void remove(Iterable<Long> keys) {
        lock.lock();
        try {
            Iterator<Long> iterator = keys.iterator();
            while (iterator.hasNext()) {
                Long key = iterator.next();
                cache.remove(key);
            }
        } finally {
            lock.unlock();
        }
    }
}
