/*
 * Builds DiskStorageCache instances from a DiskCacheConfig. get asks the injected
 * DiskStorageFactory for the storage that matches the config, then createDiskCache adds a fresh
 * single-thread executor for background initialisation. createDiskCacheWithExecutor copies the
 * config's size limits, eviction comparator supplier, event listener, error logger, trim registry
 * and index-at-startup flag into the new cache. The two static methods need no instance when the
 * caller already holds a storage.
 */
package com.app.core;

import com.facebook.cache.disk.DiskStorage;
import com.facebook.cache.disk.DiskStorageCache;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.DiskStorageFactory;
import com.facebook.imagepipeline.core.FileCacheFactory;
import com.facebook.infer.annotation.Nullsafe;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import com.facebook.cache.disk.DiskCacheConfig;

/**
 * Factory that creates disk caches on top of a disk storage.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class DiskCacheFactory implements FileCacheFactory {

  /**
   * Supplies the storage for each config passed to get; it is set once, in the constructor.
   */
  private DiskStorageFactory diskStorageFactory;

  /**
   * Constructs an instance of the DiskCacheFactory
   *
   * @param diskStorageFactory Disk storage factory used to create the cache storage
   */
  public DiskCacheFactory(DiskStorageFactory diskStorageFactory) {
    this.diskStorageFactory = diskStorageFactory;
  }

  public static DiskStorageCache createDiskCache(
      DiskCacheConfig diskCacheConfig, DiskStorage diskStorage) {

    // A new executor is created on every call, so each cache gets its own executor rather than
    // sharing one.
    Executor executorService = Executors.newSingleThreadExecutor();
    return createDiskCacheWithExecutor(diskCacheConfig, diskStorage, executorService);
  }

  @Override
  public FileCache get(DiskCacheConfig cacheConfig) {
    // Storage and cache are built from the same config, so both follow its settings.
    return createDiskCache(cacheConfig, diskStorageFactory.get(cacheConfig));
  }

  public static DiskStorageCache createDiskCacheWithExecutor(
      DiskCacheConfig diskCacheConfig,
      DiskStorage diskStorage,
      Executor executorForBackgroundInit) {

    // Params receives the minimum, low-disk-space and default size limits in that order; swapping
    // them would change which limit applies when the disk runs low.
    DiskStorageCache.Params params =
        new DiskStorageCache.Params(
            diskCacheConfig.getMinimumSizeLimit(),
            diskCacheConfig.getLowDiskSpaceSizeLimit(),
            diskCacheConfig.getDefaultSizeLimit());
    return new DiskStorageCache(
        diskStorage,
        diskCacheConfig.getEntryEvictionComparatorSupplier(),
        params,
        diskCacheConfig.getCacheEventListener(),
        diskCacheConfig.getCacheErrorLogger(),
        diskCacheConfig.getDiskTrimmableRegistry(),
        executorForBackgroundInit,
        diskCacheConfig.getIndexPopulateAtStartupEnabled());
  }
}
