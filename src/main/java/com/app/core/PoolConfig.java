/*
 * Immutable set of memory-pool settings for the Fresco image pipeline, built through its nested
 * Builder. Builder setters only record values. build passes the Builder to the private
 * constructor, which replaces every unset object with a library default or shared instance, and
 * replaces an unset or non-positive max bitmap size with 4 MB. The pool size and the two booleans
 * are copied as set and default to 0 and false; the getters return these resolved values.
 */
package com.app.core;

import com.facebook.imagepipeline.memory.DefaultByteArrayPoolParams;
import com.facebook.imagepipeline.memory.DefaultNativeMemoryChunkPoolParams;
import com.facebook.imagepipeline.memory.DefaultBitmapPoolParams;
import com.facebook.imagepipeline.memory.NoOpPoolStatsTracker;
import com.facebook.imagepipeline.memory.PoolParams;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.imagepipeline.memory.PoolStatsTracker;
import com.facebook.imagepipeline.systrace.FrescoSystrace;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;
import com.facebook.common.internal.Preconditions;

// fresco池配置类
@Immutable
@Nullsafe(Nullsafe.Mode.LOCAL)
public class PoolConfig {
    // fresco默认的最大位图（4MB）
    public static final int DEFAULT_MAX_BITMAP_SIZE = 4194304;

    // flex字节数组池参数
    private final PoolParams flexByteArrayPoolParams;
    // 内存修剪注册器
    private final MemoryTrimmableRegistry memoryTrimmableRegistry;
    // 内存块池参数
    private final PoolParams memoryChunkPoolParams;
    // 内存块池状态跟踪器
    private final PoolStatsTracker memoryChunkPoolStatsTracker;
    // 位图池参数
    private final PoolParams bitmapPoolParams;
    // 位图池状态跟踪器
    private final PoolStatsTracker bitmapPoolStatsTracker;
    // 通用字节数组池参数
    private final PoolParams commonByteArrayPoolParams;
    // 小字节数组池状态跟踪器
    private final PoolStatsTracker smallByteArrayPoolStatsTracker;
    // 位图池类型
    private final String bitmapPoolType;
    // 位图池最大容量
    private final int bitmapPoolMaxPoolSize;
    // 为此池最大支持的位图大小
    private final int bitmapPoolMaxBitmapSize;
    // 将 Lru 位图池注册为内存可修剪
    private final boolean registerLruBitmapPoolAsMemoryTrimmable;
    // 是否忽略位图池硬上限
    private final boolean ignoreBitmapPoolHardCap;

    /**
     * The only way to get a Builder, since its constructor is private. Every builder field starts
     * unset: null, 0 or false.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * MemoryTrimRegistry's shared instance when the builder had none.
     */
    public MemoryTrimmableRegistry getMemoryTrimmableRegistry() {
        return memoryTrimmableRegistry;
    }

    /**
     * Always positive: the constructor replaces 0 or less with DEFAULT_MAX_BITMAP_SIZE.
     */
    public int getBitmapPoolMaxBitmapSize() {
        return bitmapPoolMaxBitmapSize;
    }

    /**
     * Returned as given to the builder with no check, so it is 0 when never set.
     */
    public int getBitmapPoolMaxPoolSize() {
        return bitmapPoolMaxPoolSize;
    }
    /**
     * Returns the bitmap pool params despite the generic name; DefaultBitmapPoolParams when none
     * was set.
     */
    public PoolParams getPoolParams() {
        return bitmapPoolParams;
    }
    /**
     * NoOpPoolStatsTracker's instance when unset.
     */
    public PoolStatsTracker getBitmapPoolStatsTracker() {
        return bitmapPoolStatsTracker;
    }
    /**
     * Built by PoolParamsFactory.createDefaultPoolParams when unset.
     */
    public PoolParams getFlexByteArrayPoolParams() {
        return flexByteArrayPoolParams;
    }
    /**
     * Falls back to "legacy" when the builder had none, so it is never null.
     */
    public String getBitmapPoolType() {
        return bitmapPoolType;
    }
    /**
     * DefaultNativeMemoryChunkPoolParams when unset.
     */
    public PoolParams getMemoryChunkPoolParams() {
        return memoryChunkPoolParams;
    }
    /**
     * NoOpPoolStatsTracker's instance when unset.
     */
    public PoolStatsTracker getMemoryChunkPoolStatsTracker() {
        return memoryChunkPoolStatsTracker;
    }
    /**
     * DefaultByteArrayPoolParams when unset.
     */
    public PoolParams getCommonByteArrayPoolParams() {
        return commonByteArrayPoolParams;
    }
    /**
     * NoOpPoolStatsTracker's instance when unset.
     */
    public PoolStatsTracker getSmallByteArrayPoolStatsTracker() {
        return smallByteArrayPoolStatsTracker;
    }
    /**
     * False unless set on the builder.
     */
    public boolean isRegisterLruBitmapPoolAsMemoryTrimmable() {
        return registerLruBitmapPoolAsMemoryTrimmable;
    }
    public boolean isIgnoreBitmapPoolHardCap() {
        return ignoreBitmapPoolHardCap;
    }

    /**
     * Reads the builder once, so later changes to that builder do not alter this config. The
     * object fields still refer to the same instances the builder held.
     */
    private PoolConfig(Builder builder) {
        // The trace section is opened only when tracing is on, and the matching end below is
        // guarded by the same check, so begin and end stay paired.
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.beginSection("PoolConfig()");
        }
        // 1 设置位图池参数
        this.bitmapPoolParams =
                (builder.bitmapPoolParams == null) ? DefaultBitmapPoolParams.get() : builder.bitmapPoolParams;
        // 2 设置位图池跟踪器
        this.bitmapPoolStatsTracker =
                (builder.bitmapPoolStatsTracker == null)
                        ? NoOpPoolStatsTracker.getInstance()
                        : builder.bitmapPoolStatsTracker;
        // 3 设置flex字节数组池参数
        this.flexByteArrayPoolParams =
                (builder.flexByteArrayPoolParams == null)
                        ? PoolParamsFactory.createDefaultPoolParams()
                        : builder.flexByteArrayPoolParams;
        // 4 设置内存修剪注册器
        this.memoryTrimmableRegistry =
                (builder.memoryTrimmableRegistry == null)
                        ? MemoryTrimRegistry.getInstance()
                        : builder.memoryTrimmableRegistry;
        // 5 设置内存块池参数
        this.memoryChunkPoolParams =
                (builder.memoryChunkPoolParams == null)
                        ? DefaultNativeMemoryChunkPoolParams.get()
                        : builder.memoryChunkPoolParams;
        // 6 设置内存块池状态跟踪器
        this.memoryChunkPoolStatsTracker =
                (builder.memoryChunkPoolStatsTracker == null)
                        ? NoOpPoolStatsTracker.getInstance()
                        : builder.memoryChunkPoolStatsTracker;
        // 7 设置通用字节数组池参数
        this.commonByteArrayPoolParams =
                (builder.commonByteArrayPoolParams == null)
                        ? DefaultByteArrayPoolParams.get()
                        : builder.commonByteArrayPoolParams;
        // 8 设置小字节数组池状态跟踪器
        this.smallByteArrayPoolStatsTracker =
                (builder.smallByteArrayPoolStatsTracker == null)
                        ? NoOpPoolStatsTracker.getInstance()
                        : builder.smallByteArrayPoolStatsTracker;
        // 9 设置位图池类型
        this.bitmapPoolType =
                (builder.bitmapPoolType == null)
                        ? "legacy"
                        : builder.bitmapPoolType;
        // 10 位图池最大容量
        this.bitmapPoolMaxPoolSize = builder.bitmapPoolMaxPoolSize;
        // 11 最大位图大小，未设置时使用默认值
        this.bitmapPoolMaxBitmapSize = builder.bitmapPoolMaxBitmapSize > 0 ? builder.bitmapPoolMaxBitmapSize
                : DEFAULT_MAX_BITMAP_SIZE;
        // Copied unchanged; false unless the builder set it.
        this.registerLruBitmapPoolAsMemoryTrimmable = builder.registerLruBitmapPoolAsMemoryTrimmable;
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.endSection();
        }
        // Assigned after the trace section closes; the value is the builder's, false by default.
        this.ignoreBitmapPoolHardCap = builder.ignoreBitmapPoolHardCap;
    }

    /**
     * Mutable and not synchronized. Each setter returns this for chaining, and build can be called
     * more than once, each time giving a separate config from the current values.
     */
    public static class Builder {

        /**
         * Nullable fields stay null until set, and null means the PoolConfig constructor picks the
         * default.
         */
        @Nullable
        private PoolParams flexByteArrayPoolParams;
        @Nullable
        private MemoryTrimmableRegistry memoryTrimmableRegistry;
        @Nullable
        private PoolParams memoryChunkPoolParams;
        @Nullable
        private PoolStatsTracker memoryChunkPoolStatsTracker;
        @Nullable
        private PoolParams commonByteArrayPoolParams;
        @Nullable
        private PoolStatsTracker smallByteArrayPoolStatsTracker;
        @Nullable
        private PoolParams bitmapPoolParams;
        // 位图池类型
        @Nullable
        private String bitmapPoolType;
        // 位图池状态跟踪器
        @Nullable
        private PoolStatsTracker bitmapPoolStatsTracker;
        // 位图池最大容量
        private int bitmapPoolMaxPoolSize;
        // 为此池支持的最大位图大小
        private int bitmapPoolMaxBitmapSize;
        // 是否将lru位图池注册为内存可修剪的
        private boolean registerLruBitmapPoolAsMemoryTrimmable;
        // 是否忽略位图池硬上限
        public boolean ignoreBitmapPoolHardCap;

        /**
         * No check here: 0 or a negative value becomes DEFAULT_MAX_BITMAP_SIZE at build, so
         * setBitmapPoolMaxBitmapSize(-1) builds a config reporting 4194304.
         */
        public Builder setBitmapPoolMaxBitmapSize(int maxBitmapSize) {
            this.bitmapPoolMaxBitmapSize = maxBitmapSize;
            return this;
        }

        public PoolConfig build() {
            return new PoolConfig(this);
        }

        /**
         * 用于设置位图池最大容量。
         */
        public Builder setBitmapPoolMaxPoolSize(int maxPoolSize) {
            // Stored without a check, so negative values pass straight through to the config.
            this.bitmapPoolMaxPoolSize = maxPoolSize;
            return this;
        }

        /**
         * 用于设置位图池参数。
         *
         * @param bitmapPoolParams 位图池参数
         */
        public Builder setPoolParams(PoolParams bitmapPoolParams) {
            // Passes through Preconditions.checkNotNull. setFlexByteArrayPoolParams,
            // setMemoryTrimmableRegistry and setBitmapPoolType store their argument unchecked, so
            // a null there falls back to the default at build time.
            this.bitmapPoolParams = Preconditions.checkNotNull(bitmapPoolParams);
            return this;
        }

        /**
         * Null is accepted and turns into "legacy" at build time.
         */
        public Builder setBitmapPoolType(String bitmapPoolType) {
            this.bitmapPoolType = bitmapPoolType;
            return this;
        }

        /**
         * Null fails here via checkNotNull, so once set, the tracker cannot be reset to the no-op
         * default.
         */
        public Builder setBitmapPoolStatsTracker(PoolStatsTracker statsTracker) {
            this.bitmapPoolStatsTracker = Preconditions.checkNotNull(statsTracker);
            return this;
        }

        public Builder setFlexByteArrayPoolParams(PoolParams flexByteArrayPoolParams) {
            this.flexByteArrayPoolParams = flexByteArrayPoolParams;
            return this;
        }

        public Builder setRegisterLruBitmapPoolAsMemoryTrimmable(boolean register) {
            this.registerLruBitmapPoolAsMemoryTrimmable = register;
            return this;
        }

        /**
         * 用于设置内存修剪注册器
         */
        public Builder setMemoryTrimmableRegistry(MemoryTrimmableRegistry memoryTrimmableRegistry) {
            this.memoryTrimmableRegistry = memoryTrimmableRegistry;
            return this;
        }

        /**
         * 用于设置是否忽略硬上限
         */
        public Builder setIgnoreBitmapPoolHardCap(boolean ignoreBitmapPoolHardCap) {
            // The field is also public, so it can be assigned directly without this setter.
            this.ignoreBitmapPoolHardCap = ignoreBitmapPoolHardCap;
            return this;
        }


        /**
         * 用于设置内存块池参数
         */
        public Builder setMemoryChunkPoolParams(PoolParams memoryChunkPoolParams) {
            // Like the other checked setters, a null argument throws here at set time instead of
            // falling back to a default at build.
            this.memoryChunkPoolParams = Preconditions.checkNotNull(memoryChunkPoolParams);
            return this;
        }

        public Builder setMemoryChunkPoolStatsTracker(PoolStatsTracker memoryChunkPoolStatsTracker) {
            this.memoryChunkPoolStatsTracker = Preconditions.checkNotNull(memoryChunkPoolStatsTracker);
            return this;
        }

        public Builder setSmallByteArrayPoolStatsTracker(PoolStatsTracker smallByteArrayPoolStatsTracker) {
            this.smallByteArrayPoolStatsTracker = Preconditions.checkNotNull(smallByteArrayPoolStatsTracker);
            return this;
        }

        /**
         * 用于设置通用字节数组池参数
         */
        public Builder setCommonByteArrayPoolParams(PoolParams commonByteArrayPoolParams) {
            this.commonByteArrayPoolParams = Preconditions.checkNotNull(commonByteArrayPoolParams);
            return this;
        }

        /**
         * Private, so a Builder comes only from PoolConfig.newBuilder.
         */
        private Builder() {}
    }
}
