/*
 * Builds image-pipeline producers from caches, pools, executors and settings captured once in the
 * constructor, so every producer it returns works on the same memory caches, the same two disk
 * caches and the same cache-key factory. Most methods wrap an input producer, letting a caller
 * chain stages so a request passes from each outer stage to the one it wraps; the rest build leaf
 * fetchers for assets, files, content URIs, resources or the network. The two probe producers
 * share the tracked-key sets made here. The returned type, not the method name, tells what is
 * built: createLocalAssetFetcher returns a LocalFileFetchProducer.
 */
package com.app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.memory.ByteArrayPool;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferFactory;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.producers.BitmapMemoryCacheKeyMultiplexProducer;
import com.facebook.imagepipeline.producers.BitmapProbeProducer;
import com.facebook.imagepipeline.producers.DecodeProducer;
import com.facebook.imagepipeline.producers.EncodedCacheKeyMultiplexProducer;
import com.facebook.imagepipeline.producers.EncodedProbeProducer;
import com.facebook.imagepipeline.producers.LocalExifThumbnailProducer;
import com.facebook.imagepipeline.producers.LocalVideoThumbnailProducer;
import com.facebook.imagepipeline.producers.NetworkFetchProducer;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ResizeAndRotateProducer;
import com.facebook.imagepipeline.producers.ThreadHandoffProducerQueue;
import com.facebook.imagepipeline.producers.ThumbnailProducer;
import com.facebook.imagepipeline.transcoder.ImageTranscoderFactory;
import com.facebook.infer.annotation.Nullsafe;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.LocalFileFetchProducer;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.cache.BoundedLinkedHashSet;
import com.facebook.imagepipeline.core.CloseableReferenceFactory;
import com.facebook.imagepipeline.producers.ThreadHandoffProducer;
import com.facebook.imagepipeline.producers.BitmapMemoryCacheProducer;
import com.facebook.imagepipeline.producers.BitmapMemoryCacheGetProducer;
import com.facebook.imagepipeline.producers.DiskCacheWriteProducer;
import com.facebook.imagepipeline.producers.EncodedMemoryCacheProducer;
import com.facebook.imagepipeline.producers.LocalAssetFetchProducer;
import com.facebook.imagepipeline.producers.LocalContentUriThumbnailFetchProducer;
import com.facebook.imagepipeline.producers.LocalResourceFetchProducer;
import com.facebook.imagepipeline.producers.PartialDiskCacheProducer;
import com.facebook.imagepipeline.producers.WebpTranscodeProducer;
import com.facebook.common.internal.Suppliers;

/**
 * Creates producers.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class ProducerFactory {

    /**
     * Used only by createLightweightBackgroundProducer, as the first argument to the
     * ThrottlingProducer it builds.
     */
    private static final int LIGHTWEIGHT_THREAD_COUNT = 5;

    protected final ByteArrayPool byteArrayPool;
    protected ContentResolver contentResolver;
    protected Resources resources;
    protected AssetManager assets;
    protected final ImageDecoder imageDecoder;
    protected final ProgressiveJpegConfig progressiveJpegConfig;
    protected final boolean downsampleEnabled;
    protected final boolean resizeAndRotateEnabledForNetwork;
    protected final boolean decodeCancellationEnabled;
    protected final ExecutorSupplier executorSupplier;
    protected final PooledByteBufferFactory pooledByteBufferFactory;
    /**
     * Decoded images and encoded bytes live in separate memory caches; the encoded one is used by
     * createEncodedCacheProducer and createEncodedMemoryCacheGetProducer.
     */
    protected final MemoryCache<CacheKey, CloseableImage> bitmapMemoryCache;
    protected final MemoryCache<CacheKey, PooledByteBuffer> encodedMemoryCache;
    protected final BufferedDiskCache defaultBufferedDiskCache;
    protected final BufferedDiskCache smallImageBufferedDiskCache;
    protected final CacheKeyFactory cacheKeyFactory;
    protected final BitmapPool2 platformBitmapFactory;
    /**
     * Built by the constructor, not injected; the same two instances go to both
     * createEncodedCacheProducer and createDiskCacheWriteProducer, so their producers share one
     * record of keys.
     */
    protected final BoundedLinkedHashSet<CacheKey> bitmapTrackedKeys;
    protected final BoundedLinkedHashSet<CacheKey> encodedTrackedKeys;
    protected final int bitmapPrepareToDrawMinSizeBytes;
    protected final int bitmapPrepareToDrawMaxSizeBytes;
    /**
     * Not final, unlike the size limits; its value is passed into each BitmapPrepareProducer at
     * creation, so a change affects only producers built afterwards.
     */
    protected boolean bitmapPrepareToDrawForPrefetch;
    protected final int maxBitmapSize;
    protected final CloseableReferenceFactory closeableReferenceFactory;
    protected final boolean keepCancelledFetchAsLowPriority;

    /**
     * context must be non-null; only objects from its application context are kept, and every
     * other dependency is stored as passed without checks.
     */
    public ProducerFactory(
            Context context,
            ByteArrayPool byteArrayPool,
            ImageDecoder imageDecoder,
            ProgressiveJpegConfig progressiveJpegConfig,
            boolean downsampleEnabled,
            boolean resizeAndRotateEnabledForNetwork,
            boolean decodeCancellationEnabled,
            ExecutorSupplier executorSupplier,
            PooledByteBufferFactory pooledByteBufferFactory,
            MemoryCache<CacheKey, CloseableImage> bitmapMemoryCache,
            MemoryCache<CacheKey, PooledByteBuffer> encodedMemoryCache,
            BufferedDiskCache defaultBufferedDiskCache,
            BufferedDiskCache smallImageBufferedDiskCache,
            CacheKeyFactory cacheKeyFactory,
            BitmapPool2 platformBitmapFactory,
            int bitmapPrepareToDrawMinSizeBytes,
            int bitmapPrepareToDrawMaxSizeBytes,
            boolean bitmapPrepareToDrawForPrefetch,
            int maxBitmapSize,
            CloseableReferenceFactory closeableReferenceFactory,
            boolean keepCancelledFetchAsLowPriority,
            int trackedKeysSize) {
        // Taken from the application context, so the factory holds no reference to an activity or
        // other short-lived context passed in.
        this.contentResolver = context.getApplicationContext().getContentResolver();
        this.resources = context.getApplicationContext().getResources();
        this.assets = context.getApplicationContext().getAssets();
        this.byteArrayPool = byteArrayPool;
        this.imageDecoder = imageDecoder;
        this.progressiveJpegConfig = progressiveJpegConfig;
        this.downsampleEnabled = downsampleEnabled;
        this.resizeAndRotateEnabledForNetwork = resizeAndRotateEnabledForNetwork;
        this.decodeCancellationEnabled = decodeCancellationEnabled;
        this.executorSupplier = executorSupplier;
        this.pooledByteBufferFactory = pooledByteBufferFactory;
        this.bitmapMemoryCache = bitmapMemoryCache;
        this.encodedMemoryCache = encodedMemoryCache;
        this.defaultBufferedDiskCache = defaultBufferedDiskCache;
        this.smallImageBufferedDiskCache = smallImageBufferedDiskCache;
        this.cacheKeyFactory = cacheKeyFactory;
        this.platformBitmapFactory = platformBitmapFactory;
        // Both sets get the same bound: with a trackedKeysSize of 100, each keeps at most 100
        // keys, counted separately for bitmap and encoded keys.
        this.bitmapTrackedKeys = new BoundedLinkedHashSet<>(trackedKeysSize);
        this.encodedTrackedKeys = new BoundedLinkedHashSet<>(trackedKeysSize);
        this.bitmapPrepareToDrawMinSizeBytes = bitmapPrepareToDrawMinSizeBytes;
        this.bitmapPrepareToDrawMaxSizeBytes = bitmapPrepareToDrawMaxSizeBytes;
        this.bitmapPrepareToDrawForPrefetch = bitmapPrepareToDrawForPrefetch;
        this.maxBitmapSize = maxBitmapSize;
        this.closeableReferenceFactory = closeableReferenceFactory;
        this.keepCancelledFetchAsLowPriority = keepCancelledFetchAsLowPriority;
    }

    /**
     * Returns null whatever fetcher is passed, so a caller must check for null before chaining the
     * result.
     */
    @Nullable
    public Producer<EncodedImage> createNullProducer(final NetworkFetcher networkFetcher) {
        return null;
    }

    /**
     * Static and uses no factory state; it only wraps inputProducer in a ResultTransformProducer.
     */
    public static ResultTransformProducer createNetworkFetchProducer(
            Producer<EncodedImage> inputProducer) {
        return new ResultTransformProducer(inputProducer);
    }

    /**
     * Static and stateless; the two inputs reach FallbackProducer in the order given, so argument
     * order matters.
     */
    public static FallbackProducer createTwoInputProducer(
            Producer<EncodedImage> inputProducer1, Producer<EncodedImage> inputProducer2) {
        return new FallbackProducer(inputProducer1, inputProducer2);
    }

    // Wrapper producers
    public <T> Producer<T> createThreadHandoffProducer(
            Producer<T> inputProducer, ThreadHandoffProducerQueue inputThreadHandoffProducerQueue) {

        // Moves the work of inputProducer off the calling thread through the given handoff queue,
        // which is chosen per call rather than held by the factory.
        return new ThreadHandoffProducer<>(inputProducer, inputThreadHandoffProducerQueue);
    }

    public BitmapMemoryCacheProducer createBitmapMemoryCacheProducer(
            Producer<CloseableReference<CloseableImage>> inputProducer) {
        // Checks bitmapMemoryCache under the key from cacheKeyFactory; on a miss it asks
        // inputProducer and caches the result it gets back.
        return new BitmapMemoryCacheProducer(bitmapMemoryCache, cacheKeyFactory, inputProducer);
    }

    public BitmapMemoryCacheKeyMultiplexProducer createCacheKeyProducer(
            Producer<CloseableReference<CloseableImage>> inputProducer) {
        // Merges concurrent requests that map to the same bitmap cache key into one request to
        // inputProducer.
        return new BitmapMemoryCacheKeyMultiplexProducer(cacheKeyFactory, inputProducer);
    }

    public BitmapPrepareProducer createBitmapPrepareProducer(
            Producer<CloseableReference<CloseableImage>> inputProducer) {
        // Forwards the min and max prepare-to-draw byte sizes and the prefetch flag as they stand
        // on this factory when called.
        return new BitmapPrepareProducer(
                inputProducer,
                bitmapPrepareToDrawMinSizeBytes,
                bitmapPrepareToDrawMaxSizeBytes,
                bitmapPrepareToDrawForPrefetch);
    }

    public BitmapMemoryCacheGetProducer createBitmapMemoryCacheGetProducer(
            Producer<CloseableReference<CloseableImage>> inputProducer) {
        // Read-only counterpart of createBitmapMemoryCacheProducer, using the same cache and key
        // factory.
        return new BitmapMemoryCacheGetProducer(bitmapMemoryCache, cacheKeyFactory, inputProducer);
    }

    public BitmapProbeProducer createEncodedCacheProducer(
            Producer<CloseableReference<CloseableImage>> inputProducer) {
        // Builds a BitmapProbeProducer with the encoded memory cache, both disk caches and both
        // tracked-key sets.
        return new BitmapProbeProducer(
                encodedMemoryCache,
                defaultBufferedDiskCache,
                smallImageBufferedDiskCache,
                cacheKeyFactory,
                bitmapTrackedKeys,
                encodedTrackedKeys,
                inputProducer);
    }

    public DataUriFetchProducer createPooledByteBufferFactoryProducer() {
        // Needs only the byte buffer factory: no executor, cache or resolver.
        return new DataUriFetchProducer(pooledByteBufferFactory);
    }

    public DecodeProducer createDecodeProducer(Producer<EncodedImage> inputProducer) {
        // Runs on executorSupplier.forDecode(); the last two arguments are fixed as null and a
        // supplier that always answers false, so callers cannot change them through this factory.
        return new DecodeProducer(
                byteArrayPool,
                executorSupplier.forDecode(),
                imageDecoder,
                progressiveJpegConfig,
                downsampleEnabled,
                resizeAndRotateEnabledForNetwork,
                decodeCancellationEnabled,
                inputProducer,
                maxBitmapSize,
                closeableReferenceFactory,
                null,
                Suppliers.BOOLEAN_FALSE);
    }

    public DelayedProducer createBackgroundThreadProducer(
            Producer<CloseableReference<CloseableImage>> inputProducer) {
        // The only place the scheduled background executor is used; it goes to DelayedProducer
        // together with inputProducer.
        return new DelayedProducer(
                inputProducer, executorSupplier.scheduledExecutorServiceForBackgroundTasks());
    }

    public DiskCacheWriteProducer createDiskCacheProducer(Producer<EncodedImage> inputProducer) {
        // Gets both the default and small-image disk caches, so it can write to whichever one a
        // request selects.
        return new DiskCacheWriteProducer(
                defaultBufferedDiskCache,
                smallImageBufferedDiskCache,
                cacheKeyFactory,
                inputProducer);
    }

    public DiskCacheProducer createSmallDiskCacheProducer(Producer<EncodedImage> inputProducer) {
        // Same arguments as createDiskCacheProducer, but the result is a DiskCacheProducer.
        return new DiskCacheProducer(
                defaultBufferedDiskCache,
                smallImageBufferedDiskCache,
                cacheKeyFactory,
                inputProducer);
    }

    public EncodedCacheKeyMultiplexProducer createEncodedMemoryCacheProducer(Producer<EncodedImage> inputProducer) {
        // keepCancelledFetchAsLowPriority decides whether a shared fetch keeps running at low
        // priority after all its consumers cancel.
        return new EncodedCacheKeyMultiplexProducer(
                cacheKeyFactory, keepCancelledFetchAsLowPriority, inputProducer);
    }

    public EncodedMemoryCacheProducer createEncodedMemoryCacheGetProducer(
            Producer<EncodedImage> inputProducer) {
        // Shares encodedMemoryCache with the BitmapProbeProducer from createEncodedCacheProducer.
        return new EncodedMemoryCacheProducer(
                encodedMemoryCache, cacheKeyFactory, inputProducer);
    }

    public LocalAssetFetchProducer createLocalStorageReadFetcher() {
        // Builds LocalAssetFetchProducer over the application AssetManager on the
        // local-storage-read executor.
        return new LocalAssetFetchProducer(
                executorSupplier.forLocalStorageRead(), pooledByteBufferFactory, assets);
    }

    public EncodedProbeProducer createDiskCacheWriteProducer(Producer<EncodedImage> inputProducer) {
        // Builds EncodedProbeProducer; its two tracked-key sets are the same instances the
        // BitmapProbeProducer receives, so keys one adds are seen by the other.
        return new EncodedProbeProducer(
                defaultBufferedDiskCache,
                smallImageBufferedDiskCache,
                cacheKeyFactory,
                bitmapTrackedKeys,
                encodedTrackedKeys,
                inputProducer);
    }

    /**
     * Builds LocalContentUriFetchProducer, reading through the application ContentResolver.
     */
    public LocalContentUriFetchProducer createLocalFileFetcher() {
        return new LocalContentUriFetchProducer(
                executorSupplier.forLocalStorageRead(),
                pooledByteBufferFactory,
                contentResolver);
    }

    public LocalVideoThumbnailProducer createLocalContentUriFetcher() {
        // Builds LocalVideoThumbnailProducer, whose output is decoded images rather than
        // EncodedImage bytes.
        return new LocalVideoThumbnailProducer(executorSupplier.forLocalStorageRead(), contentResolver);
    }

    public LocalExifThumbnailProducer createLocalExifThumbnailProducer() {
        // The only fetcher here on the thumbnail executor; every other local fetcher uses
        // forLocalStorageRead().
        return new LocalExifThumbnailProducer(
                executorSupplier.forThumbnailProducer(), pooledByteBufferFactory, contentResolver);
    }

    public LocalContentUriThumbnailFetchProducer createLocalVideoThumbnailProducer() {
        // Builds LocalContentUriThumbnailFetchProducer with the same executor, buffer factory and
        // resolver as createLocalFileFetcher.
        return new LocalContentUriThumbnailFetchProducer(
                executorSupplier.forLocalStorageRead(), pooledByteBufferFactory, contentResolver);
    }

    public LocalFileFetchProducer createLocalAssetFetcher() {
        // Builds LocalFileFetchProducer, which gets no resolver, resources or assets, only the
        // executor and buffer factory.
        return new LocalFileFetchProducer(
                executorSupplier.forLocalStorageRead(), pooledByteBufferFactory);
    }

    public LocalResourceFetchProducer createLocalResourceFetcher() {
        // Reads from the application Resources on the local-storage-read executor.
        return new LocalResourceFetchProducer(
                executorSupplier.forLocalStorageRead(), pooledByteBufferFactory, resources);
    }

    public PartialDiskCacheProducer createPartialDecodeProducer(Producer<EncodedImage> inputProducer) {
        // Gets only the default disk cache, not the small-image one, plus both byte pools.
        return new PartialDiskCacheProducer(
                defaultBufferedDiskCache,
                cacheKeyFactory,
                pooledByteBufferFactory,
                byteArrayPool,
                inputProducer);
    }


    public Producer<EncodedImage> createNetworkFetcher(NetworkFetcher networkFetcher) {
        // The NetworkFetcher performs the transfer; bytes land in buffers from
        // pooledByteBufferFactory, with byteArrayPool supplying scratch arrays.
        return new NetworkFetchProducer(pooledByteBufferFactory, byteArrayPool, networkFetcher);
    }

    public PostprocessedBitmapMemoryCacheProducer createResizeProducer(
            Producer<CloseableReference<CloseableImage>> inputProducer) {
        // Builds PostprocessedBitmapMemoryCacheProducer over the shared bitmap cache and key
        // factory.
        return new PostprocessedBitmapMemoryCacheProducer(
                bitmapMemoryCache, cacheKeyFactory, inputProducer);
    }

    public QualifiedResourceFetchProducer createContentUriFetcher() {
        // Builds QualifiedResourceFetchProducer; it gets the content resolver, not the Resources
        // object.
        return new QualifiedResourceFetchProducer(
                executorSupplier.forLocalStorageRead(),
                pooledByteBufferFactory,
                contentResolver);
    }

    public PostprocessorProducer createPostprocessorProducer(
            Producer<CloseableReference<CloseableImage>> inputProducer) {
        // Gets platformBitmapFactory, the BitmapPool2 from the constructor, and the
        // background-task executor.
        return new PostprocessorProducer(
                inputProducer, platformBitmapFactory, executorSupplier.forBackgroundTasks());
    }

    public ResizeAndRotateProducer createResizeAndRotateProducer(
            Producer<EncodedImage> inputProducer,
            final boolean isResizingEnabled,
            ImageTranscoderFactory imageTranscoderFactory) {
        // The resizing flag and transcoder factory are passed per call, unlike most settings here,
        // which are fixed in the constructor.
        return new ResizeAndRotateProducer(
                executorSupplier.forBackgroundTasks(),
                pooledByteBufferFactory,
                inputProducer,
                isResizingEnabled,
                imageTranscoderFactory);
    }

    public <T> VoidResultProducer<T> createThrottlingProducer(Producer<T> inputProducer) {
        // Builds VoidResultProducer around inputProducer without using any factory state.
        return new VoidResultProducer<>(inputProducer);
    }

    public <T> ThrottlingProducer<T> createLightweightBackgroundProducer(Producer<T> inputProducer) {
        // Passes LIGHTWEIGHT_THREAD_COUNT, which is 5, first, then the lightweight background
        // executor.
        return new ThrottlingProducer<T>(
                LIGHTWEIGHT_THREAD_COUNT,
                executorSupplier.forLightweightBackgroundTasks(),
                inputProducer);
    }

    public ThumbnailFallbackProducer createThumbnailBranchProducer(
            ThumbnailProducer<EncodedImage>[] thumbnailProducers) {
        // Passes the thumbnail producer array as given, with no factory state involved.
        return new ThumbnailFallbackProducer(thumbnailProducers);
    }

    public WebpTranscodeProducer createBackgroundDecodeProducer(
            Producer<EncodedImage> inputProducer) {
        // Builds WebpTranscodeProducer on the background-task executor with the shared byte buffer
        // factory.
        return new WebpTranscodeProducer(
                executorSupplier.forBackgroundTasks(),
                pooledByteBufferFactory,
                inputProducer);
    }
}
