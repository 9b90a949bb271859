/*
 * Holds an immutable set of disk-cache settings built through the nested Builder: a base directory
 * (name plus path supplier), three size limits, an eviction-comparator supplier, an error logger,
 * an event listener, a trim registry, a version and an index flag. Callers get a Builder from
 * builder(context), call setters in any order, then build(), which hands the builder to the
 * constructor. The constructor checks the required values and fills in fallbacks for the optional
 * collaborators. It then copies everything into final fields that the getters only read back.
 */
package com.app.core;

import android.content.Context;

import com.facebook.cache.common.CacheErrorLogger;
import com.facebook.cache.common.CacheEventListener;
import com.facebook.cache.common.NoOpCacheErrorLogger;
import com.facebook.cache.disk.DefaultEntryEvictionComparatorSupplier;
import com.facebook.cache.disk.EntryEvictionComparatorSupplier;
import com.facebook.common.disk.DiskTrimmableRegistry;
import com.facebook.common.internal.Supplier;
import com.facebook.infer.annotation.Nullsafe;

import java.io.File;

import javax.annotation.Nullable;
import com.facebook.cache.common.NoOpCacheEventListener;
import com.facebook.common.internal.Preconditions;

@Nullsafe(Nullsafe.Mode.STRICT)
public class CacheConfig {
    private final @Nullable
    Context context;
    private final int version;
    private final String baseDirectoryName;
    private final Supplier<File> baseDirectoryPathSupplier;
    private final long maxCacheSize;
    private final long maxCacheSizeOnLowDiskSpace;
    private final long maxCacheSizeOnVeryLowDiskSpace;
    private final EntryEvictionComparatorSupplier entryEvictionComparatorSupplier;
    private final CacheErrorLogger cacheErrorLogger;
    private final CacheEventListener cacheEventListener;
    private final DiskTrimmableRegistry diskTrimmableRegistry;
    private final boolean indexEnabled;

    protected CacheConfig(Builder builder) {
        context = builder.context;
        // At least one directory source is required: a null context with no path supplier fails
        // here, before any field after context is set.
        Preconditions.checkState(
                (builder.baseDirectoryPathSupplier != null || context != null),
                "Either a non-null context or a base directory path or supplier must be provided.");
        // With only a context, the directory is resolved lazily, so each get() asks the
        // application context for its cache dir at that moment. The supplier is written back into
        // the builder, so a builder reused after build() keeps it.
        if (builder.baseDirectoryPathSupplier == null && context != null) {
            builder.baseDirectoryPathSupplier = new Supplier<File>() {
                @Override
                public File get() {
                    // context is final and non-null on this branch; the check satisfies the strict
                    // nullness mode declared on the class.
                    Preconditions.checkNotNull(context);
                    return context.getApplicationContext().getCacheDir();
                }
            };
        }
        version = builder.version;
        // Fails only if setBaseDirectoryName was given null; otherwise the builder's default name
        // image_cache stands.
        baseDirectoryName = Preconditions.checkNotNull(builder.baseDirectoryName);
        baseDirectoryPathSupplier =
                Preconditions.checkNotNull(builder.baseDirectoryPathSupplier);
        // The three size limits are copied as given, with no range check and no ordering enforced
        // between them.
        maxCacheSize = builder.maxCacheSize;
        maxCacheSizeOnLowDiskSpace = builder.maxCacheSizeOnLowDiskSpace;
        maxCacheSizeOnVeryLowDiskSpace = builder.maxCacheSizeOnVeryLowDiskSpace;
        // The builder starts with a DefaultEntryEvictionComparatorSupplier, so this fails only
        // when the setter was passed null.
        entryEvictionComparatorSupplier =
                Preconditions.checkNotNull(builder.entryEvictionComparatorSupplier);
        // Null optional collaborators fall back to NoOpCacheErrorLogger, NoOpCacheEventListener
        // and DiskTrimRegistry.getInstance() respectively.
        cacheErrorLogger = (builder.cacheErrorLogger == null) ? NoOpCacheErrorLogger.getInstance() :
                builder.cacheErrorLogger;
        cacheEventListener = (builder.cacheEventListener == null) ? NoOpCacheEventListener.getInstance() :
                builder.cacheEventListener;
        diskTrimmableRegistry =
                (builder.diskTrimmableRegistry == null) ? DiskTrimRegistry.getInstance() :
                        builder.diskTrimmableRegistry;
        indexEnabled = builder.indexEnabled;
    }

    public static Builder builder(@Nullable Context context) {
        return new Builder(context);
    }

    public EntryEvictionComparatorSupplier getEntryEvictionComparatorSupplier() {
        return entryEvictionComparatorSupplier;
    }

    public String getBaseDirectoryName() {
        return baseDirectoryName;
    }

    /**
     * Never null after construction: it is either the caller's supplier or the cache-dir supplier
     * built from the context.
     */
    public Supplier<File> getBaseDirectoryPathSupplier() {
        return baseDirectoryPathSupplier;
    }

    public CacheErrorLogger getCacheErrorLogger() {
        return cacheErrorLogger;
    }

    /**
     * Null when the config was built from a directory path or supplier with no context.
     */
    public @Nullable
    Context getContext() {
        return context;
    }

    public CacheEventListener getCacheEventListener() {
        return cacheEventListener;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    public DiskTrimmableRegistry getDiskTrimmableRegistry() {
        return diskTrimmableRegistry;
    }

    public boolean isIndexEnabled() {
        return indexEnabled;
    }

    public long getMaxCacheSizeOnLowDiskSpace() {
        return maxCacheSizeOnLowDiskSpace;
    }

    public long getMaxCacheSizeOnVeryLowDiskSpace() {
        return maxCacheSizeOnVeryLowDiskSpace;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Starts from version 1, directory name image_cache, the default eviction comparator supplier
     * and index disabled. It leaves the directory supplier and the three collaborators null until
     * set, so the CacheConfig constructor chooses their fallbacks.
     */
    public static class Builder {
        private int version = 1;
        private String baseDirectoryName = "image_cache";
        private long maxCacheSize = 41943040L;
        private long maxCacheSizeOnLowDiskSpace = 10485760L;
        private long maxCacheSizeOnVeryLowDiskSpace = 2097152L;
        private EntryEvictionComparatorSupplier entryEvictionComparatorSupplier =
                new DefaultEntryEvictionComparatorSupplier();
        private @Nullable
        Supplier<File> baseDirectoryPathSupplier;
        private @Nullable
        CacheErrorLogger cacheErrorLogger;
        private @Nullable
        CacheEventListener cacheEventListener;
        private @Nullable
        DiskTrimmableRegistry diskTrimmableRegistry;
        private boolean indexEnabled;

        private final @Nullable
        Context context;

        /**
         * Private, so builders come only from CacheConfig.builder; the context is fixed here and
         * may be null if a directory is set later.
         */
        private Builder(@Nullable Context context) {
            this.context = context;
        }

        public CacheConfig build() {
            return new CacheConfig(this);
        }

        public Builder setBaseDirectoryName(String baseDirectoryName) {
            this.baseDirectoryName = baseDirectoryName;
            return this;
        }

        /**
         * Stores the path through ConstantSuppliers.ofValue. This and setBaseDirectoryPathSupplier
         * write the same field, so whichever is called last wins, and either one overrides the
         * context cache-dir fallback.
         */
        public Builder setBaseDirectoryPath(final File baseDirectoryPath) {
            this.baseDirectoryPathSupplier =
                    ConstantSuppliers.ofValue(baseDirectoryPath);
            return this;
        }

        public Builder setCacheErrorLogger(CacheErrorLogger cacheErrorLogger) {
            this.cacheErrorLogger = cacheErrorLogger;
            return this;
        }

        public Builder setBaseDirectoryPathSupplier(
                Supplier<File> baseDirectoryPathSupplier) {
            this.baseDirectoryPathSupplier = baseDirectoryPathSupplier;
            return this;
        }

        public Builder setCacheEventListener(CacheEventListener cacheEventListener) {
            this.cacheEventListener = cacheEventListener;
            return this;
        }

        public Builder setMaxCacheSizeOnLowDiskSpace(
                long maxCacheSizeOnLowDiskSpace) {
            this.maxCacheSizeOnLowDiskSpace = maxCacheSizeOnLowDiskSpace;
            return this;
        }

        public Builder setEntryEvictionComparatorSupplier(
                EntryEvictionComparatorSupplier entryEvictionComparatorSupplier) {
            this.entryEvictionComparatorSupplier = entryEvictionComparatorSupplier;
            return this;
        }

        public Builder setDiskTrimmableRegistry(
                DiskTrimmableRegistry diskTrimmableRegistry) {
            this.diskTrimmableRegistry = diskTrimmableRegistry;
            return this;
        }

        public Builder setIndexEnabled(boolean indexEnabled) {
            this.indexEnabled = indexEnabled;
            return this;
        }

        public Builder setMaxCacheSize(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setMaxCacheSizeOnVeryLowDiskSpace(
                long maxCacheSizeOnVeryLowDiskSpace) {
            this.maxCacheSizeOnVeryLowDiskSpace = maxCacheSizeOnVeryLowDiskSpace;
            return this;
        }
    }
}
