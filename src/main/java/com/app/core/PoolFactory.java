/*
 * Lazily builds and caches the Fresco memory pools and buffer factories an image pipeline needs,
 * each made on first request from the PoolConfig given to the constructor and then reused.
 * getDefaultByteBufferFactory picks native or buffer chunks from NativeCodeSwitch, and
 * getByteBufferFactory resolves that choice to a chunk pool. The result is wrapped in a
 * MemoryPooledByteBufferFactory together with a StreamCopier built over the shared byte-array
 * pool. The three chunk pools are created by reflection, and a failure there is logged and leaves
 * that pool null. The class is marked @NotThreadSafe, and its lazy caches use no locking.
 */
package com.app.core;

import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.memory.DummyBitmapPool;
import com.facebook.imagepipeline.memory.DefaultBitmapPoolParams;
import com.facebook.imagepipeline.memory.NoOpPoolStatsTracker;
import com.facebook.imagepipeline.memory.PoolParams;
import com.facebook.imagepipeline.memory.SharedByteArray;
import com.facebook.imagepipeline.memory.FlexByteArrayPool;
import com.facebook.imagepipeline.memory.BucketsBitmapPool;
import com.facebook.imagepipeline.memory.LruBitmapPool;
import com.facebook.imagepipeline.memory.GenericByteArrayPool;
import com.facebook.common.memory.ByteArrayPool;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.memory.AshmemMemoryChunkPool;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imagepipeline.memory.BufferMemoryChunkPool;
import com.facebook.imagepipeline.memory.MemoryChunkPool;
import com.facebook.imagepipeline.memory.NativeMemoryChunkPool;
import com.facebook.imagepipeline.memory.PoolStatsTracker;
import com.facebook.infer.annotation.Nullsafe;

import java.lang.reflect.InvocationTargetException;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

@Nullsafe(Nullsafe.Mode.LOCAL)
@NotThreadSafe
public class PoolFactory {
    /**
     * Stays null until a reflective build succeeds; a failed attempt leaves it null, so the next
     * call tries again.
     */
    @Nullable
    private com.facebook.imagepipeline.memory.MemoryChunkPool ashmemPool;

    @Nullable
    private BitmapPool bitmapPool;

    @Nullable private com.facebook.imagepipeline.memory.MemoryChunkPool bufferChunkPool;

    @Nullable
    private com.facebook.imagepipeline.memory.MemoryChunkPool nativeChunkPool;

    @Nullable
    private FlexByteArrayPool sizedPool;

    /**
     * A single cached factory shared by every chunk type; see getByteBufferFactory.
     */
    @Nullable private PooledByteBufferFactory byteBufferFactory;

    @Nullable private StreamCopier byteBufferFactoryWrapper;
    @Nullable private ByteArrayPool byteArrayPool;
    @Nullable private SharedByteArray memoryTrimmable;

    /**
     * Non-null source of every registry, parameter set and stats tracker used to build the pools.
     */
    private final PoolConfig config;
    @Nullable
    private com.facebook.imagepipeline.memory.MemoryChunkPool getAshmemPool() {
        if (ashmemPool == null) {
            try {
                // The pool is built through its public (registry, params, tracker) constructor
                // found by reflection, so a missing or throwing constructor ends in the catch
                // instead of propagating.
                ashmemPool =
                        (com.facebook.imagepipeline.memory.MemoryChunkPool)
                                AshmemMemoryChunkPool.class
                                        .getConstructor(
                                                MemoryTrimmableRegistry.class,
                                                PoolParams.class,
                                                PoolStatsTracker.class)
                                        .newInstance(
                                                config.getMemoryTrimmableRegistry(),
                                                config.getMemoryChunkPoolParams(),
                                                config.getMemoryChunkPoolStatsTracker());
            } catch (IllegalAccessException
                    | InstantiationException
                    | NoSuchMethodException
                    | InvocationTargetException e) {
                // Logs with an empty message plus the exception, then leaves the cache null for a
                // later retry.
                LogUtil.e("PoolFactory", "", e);
                ashmemPool = null;
            }
        }
        return ashmemPool;
    }

    @Nullable
    private MemoryChunkPool getPoolForChunkType(int chunkType) {
        // 0: native memory chunks, 1: buffer memory chunks, 2: ashmem memory chunks
        switch (chunkType) {
            case 0:
                return getNativeChunkPool();
            case 1:
                return getBufferChunkPool();
            case 2:
                return getAshmemPool();
            default:
                // Any other value, such as 3 or -1, throws; a null return comes only from a failed
                // reflective build.
                throw new IllegalArgumentException("Invalid MemoryChunkType");
        }
    }
    public PooledByteBufferFactory getByteBufferFactory(int chunkType) {
        if (byteBufferFactory == null) {
            // Only the first call uses chunkType. Once the factory is cached the argument is
            // ignored, so getByteBufferFactory(0) followed by getByteBufferFactory(2) returns the
            // native-backed factory both times.
            MemoryChunkPool pool = getPoolForChunkType(chunkType);
            // A null pool fails here with a NullPointerException naming the chunk type, and
            // byteBufferFactory stays unset, so a later call tries again.
            Preconditions.checkNotNull(pool, "failed to get pool for chunk type: " + chunkType);
            byteBufferFactory = new MemoryPooledByteBufferFactory(pool, getBufferFactoryWrapper());
        }
        return byteBufferFactory;
    }

    public PoolFactory(PoolConfig config) {
        // A null config is rejected here, so every getter can use config without checks.
        this.config = Preconditions.checkNotNull(config);
    }
    public BitmapPool getBitmapPool() {
        if (bitmapPool == null) {
            String bitmapPoolType = config.getBitmapPoolType();
            // A String switch throws NullPointerException on a null type, and unrecognized names
            // fall through to the legacy branch.
            switch (bitmapPoolType) {
                case "experimental":
                    // Uses an LRU pool with config's size limits and no stats tracking. It
                    // registers for memory trimming only when the config flag is set; otherwise it
                    // gets a null registry.
                    bitmapPool =
                            new LruBitmapPool(
                                    config.getBitmapPoolMaxPoolSize(),
                                    config.getBitmapPoolMaxBitmapSize(),
                                    NoOpPoolStatsTracker.getInstance(),
                                    config.isRegisterLruBitmapPoolAsMemoryTrimmable()
                                            ? config.getMemoryTrimmableRegistry()
                                            : null);
                    break;
                // Same pool as legacy, but with DefaultBitmapPoolParams parameters instead of those from
                // config.
                case "legacy_default_params":
                    bitmapPool =
                            new BucketsBitmapPool(
                                    config.getMemoryTrimmableRegistry(),
                                    DefaultBitmapPoolParams.get(),
                                    config.getBitmapPoolStatsTracker(),
                                    config.isIgnoreBitmapPoolHardCap());
                    break;
                case "dummy":
                    bitmapPool = new DummyBitmapPool();
                    break;
                case "dummy_with_tracking":
                    bitmapPool = new SimpleBitmapPool();
                    break;
                case "legacy":
                default:
                    // Reached by "legacy" and by any unrecognized type; it builds the bucketed
                    // pool with config's own pool params.
                    bitmapPool =
                            new BucketsBitmapPool(
                                    config.getMemoryTrimmableRegistry(),
                                    config.getPoolParams(),
                                    config.getBitmapPoolStatsTracker(),
                                    config.isIgnoreBitmapPoolHardCap());
            }
        }
        return bitmapPool;
    }
    @Nullable
    public com.facebook.imagepipeline.memory.MemoryChunkPool getBufferChunkPool() {
        // Follows the same reflective build and retry-on-null rule as getAshmemPool.
        if (bufferChunkPool == null) {
            try {
                bufferChunkPool =
                        (MemoryChunkPool)
                                BufferMemoryChunkPool.class
                                        .getConstructor(
                                                MemoryTrimmableRegistry.class,
                                                PoolParams.class,
                                                PoolStatsTracker.class)
                                        .newInstance(
                                                config.getMemoryTrimmableRegistry(),
                                                config.getMemoryChunkPoolParams(),
                                                config.getMemoryChunkPoolStatsTracker());
            } catch (IllegalAccessException
                    | InstantiationException
                    | NoSuchMethodException
                    | InvocationTargetException e) {
                LogUtil.e("PoolFactory", "", e);
                bufferChunkPool = null;
            }
        }
        return bufferChunkPool;
    }
    public FlexByteArrayPool getSizedPool() {
        if (sizedPool == null) {
            // Built directly rather than by reflection, so it is never null after the first call.
            sizedPool =
                    new FlexByteArrayPool(
                            config.getMemoryTrimmableRegistry(), config.getFlexByteArrayPoolParams());
        }
        return sizedPool;
    }
    public int getMaxPoolSize() {
        // Returns the flex pool params' maxNumThreads, not a byte or entry count. It reads config
        // directly and does not create the sized pool.
        return config.getFlexByteArrayPoolParams().maxNumThreads;
    }
    @Nullable
    public com.facebook.imagepipeline.memory.MemoryChunkPool getNativeChunkPool() {
        if (nativeChunkPool == null) {
            try {
                // Follows the same reflective pattern; each of the four catch blocks logs and
                // leaves the cache null, as the multi-catch in the other chunk getters does.
                nativeChunkPool =
                        (MemoryChunkPool)
                                NativeMemoryChunkPool.class
                                        .getConstructor(
                                                MemoryTrimmableRegistry.class,
                                                PoolParams.class,
                                                PoolStatsTracker.class)
                                        .newInstance(
                                                config.getMemoryTrimmableRegistry(),
                                                config.getMemoryChunkPoolParams(),
                                                config.getMemoryChunkPoolStatsTracker());
            } catch (IllegalAccessException e) {
                LogUtil.e("PoolFactory", "", e);
                nativeChunkPool = null;
            } catch (InstantiationException e) {
                LogUtil.e("PoolFactory", "", e);
                nativeChunkPool = null;
            } catch (NoSuchMethodException e) {
                LogUtil.e("PoolFactory", "", e);
                nativeChunkPool = null;
            } catch (InvocationTargetException e) {
                LogUtil.e("PoolFactory", "", e);
                nativeChunkPool = null;
            }
        }
        return nativeChunkPool;
    }
    public PooledByteBufferFactory getDefaultByteBufferFactory() {
        // True selects type 0 (native chunks), false selects 1 (buffer chunks), and ashmem (2) is
        // never picked here. Because the factory is cached, this choice only matters when no
        // factory has been built yet.
        int memoryChunkType =
                NativeCodeSwitch.getUseNativeCode()
                        ? 0
                        : 1;
        return getByteBufferFactory(memoryChunkType);
    }

    public StreamCopier getBufferFactoryWrapper() {
        if (byteBufferFactoryWrapper == null) {
            // Creates the shared byte-array pool first if needed, so the copier and
            // getByteArrayPool callers use the same instance.
            byteBufferFactoryWrapper = new StreamCopier(this.getByteArrayPool());
        }
        return byteBufferFactoryWrapper;
    }

    public SharedByteArray getMemoryTrimmable() {
        if (memoryTrimmable == null) {
            // Built from the same registry and flex params as getSizedPool, but cached as a
            // separate object.
            memoryTrimmable = new SharedByteArray(config.getMemoryTrimmableRegistry(), config.getFlexByteArrayPoolParams());
        }
        return memoryTrimmable;
    }
    public ByteArrayPool getByteArrayPool() {
        if (byteArrayPool == null) {
            // Uses config's common byte-array params and small-pool stats tracker; this one
            // instance also backs the StreamCopier.
            byteArrayPool =
                    new GenericByteArrayPool(
                            config.getMemoryTrimmableRegistry(),
                            config.getCommonByteArrayPoolParams(),
                            config.getSmallByteArrayPoolStatsTracker());
        }
        return byteArrayPool;
    }
}
