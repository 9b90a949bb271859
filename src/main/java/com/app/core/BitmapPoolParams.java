package com.app.core;

import android.util.SparseIntArray;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.common.internal.Preconditions;

/**
 * Class containing the parameters for a pool.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class BitmapPoolParams {

  /** The soft cap for the size of the pool. */
  public final int softCapSize;

  /** The hard cap for the size of the pool. */
  public final int hardCapSize;

  /** The sizes of the buckets. */
  public final @Nullable SparseIntArray bucketSizes;

  /** The minimum size of a bucket. */
  public final int minBucketSize;

  /** The maximum size of a bucket. */
  public final int maxBucketSize;


  /**
   * Marker for maxNumThreads when no thread limit was given.
   */
  public static final int UNSET_THREADS = -1;
  /**
   * The maximum number of threads.
   */
  public final int maxNumThreads;

  /**
   * Not set by any constructor, so it starts false.
   */
  public boolean allowEviction;

  /**
   * Constructs a new parameters object.
   *
   * @param maxSize the maximum size of the pool
   * @param bucketSizes the sizes of the buckets
   */
  public BitmapPoolParams(final int maxSize, final @Nullable SparseIntArray bucketSizes) {
    // Soft and hard caps are both maxSize; buckets span 0 to Integer.MAX_VALUE and the thread
    // count is unset.
    this(maxSize, maxSize, bucketSizes, 0, Integer.MAX_VALUE, UNSET_THREADS);
  }

  /**
   * @param maxSizeSoftCap the soft cap for the size of the pool
   * @param bucketSizes the sizes of the buckets in the pool
   */
  public BitmapPoolParams(
          final int maxSizeSoftCap, final int maxSizeHardCap, final @Nullable SparseIntArray bucketSizes) {
    this(maxSizeSoftCap, maxSizeHardCap, bucketSizes, 0, Integer.MAX_VALUE, UNSET_THREADS);
  }

  /**
   * Constructs new parameters object.
   *
   * @param maxSizeSoftCap the soft cap for the size of the pool
   * @param maxSizeHardCap the hard cap for the size of the pool
   * @param bucketSizes the sizes of the buckets, may be null
   * @param minBucketSize the minimum size of a bucket
   * @param maxBucketSize the maximum size of a bucket
   * @param maxNumThreads -1 in case it's not specified
   */
  public BitmapPoolParams(
          final int maxSizeSoftCap,
          final int maxSizeHardCap,
          final @Nullable SparseIntArray bucketSizes,
          final int minBucketSize,
          final int maxBucketSize,
          final int maxNumThreads) {
    // Requires 0 <= soft cap <= hard cap; for example (10, 5) fails. Bucket bounds and thread
    // count are not checked.
    Preconditions.checkArgument(maxSizeSoftCap >= 0 && maxSizeHardCap >= maxSizeSoftCap);
    this.softCapSize = maxSizeSoftCap;
    this.hardCapSize = maxSizeHardCap;
    this.bucketSizes = bucketSizes;
    this.minBucketSize = minBucketSize;
    this.maxBucketSize = maxBucketSize;
    this.maxNumThreads = maxNumThreads;
  }
}
