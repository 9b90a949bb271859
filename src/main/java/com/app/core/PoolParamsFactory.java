/*
 * Builds default Fresco PoolParams from a 4 MiB limit, that limit times the CPU count, and buckets
 * that double from 131072 bytes up to 4 MiB.
 */
package com.app.core;

import com.facebook.imagepipeline.memory.PoolParams;
import android.util.SparseIntArray;

import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class PoolParamsFactory {
  private static final int SMALL_BUCKET_SIZE = 131072;

  public static final int DEFAULT_MAX_BYTES = 4 * 1024 * 1024;

  public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

  private PoolParamsFactory() {}

  /**
   * step is the value stored for each bucket, not an increment. Starting at 131072 and doubling up
   * to 4194304 gives six buckets. min must be positive, because with zero i never grows and the
   * loop never ends.
   */
  public static SparseIntArray createBucketSizes(int min, int max, int step) {
    SparseIntArray bucketSizesMap = new SparseIntArray();
    for (int i = min; i <= max; i *= 2) {
      bucketSizesMap.put(i, step);
    }

    return bucketSizesMap;
  }

  public static PoolParams createDefaultPoolParams() {
    return new PoolParams(
        DEFAULT_MAX_BYTES,
        DEFAULT_MAX_BYTES * CPU_COUNT,
        createBucketSizes(SMALL_BUCKET_SIZE, DEFAULT_MAX_BYTES, CPU_COUNT),
        SMALL_BUCKET_SIZE,
        DEFAULT_MAX_BYTES,
        CPU_COUNT
    );
  }
}
