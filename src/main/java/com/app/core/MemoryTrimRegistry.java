/*
 * Provides a lazily created, synchronized singleton registry that accepts register and unregister
 * calls for memory trimmables but stores nothing, so nothing is ever trimmed through it.
 */
package com.app.core;

import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

public class MemoryTrimRegistry implements MemoryTrimmableRegistry {
    private static MemoryTrimRegistry instance;

    public static synchronized MemoryTrimRegistry getInstance() {
        if (instance == null) {
            instance = new MemoryTrimRegistry();
        }
        return instance;
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        // 空实现，忽略
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        // 空实现，忽略
    }
}
