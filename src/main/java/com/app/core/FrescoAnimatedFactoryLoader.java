/*
 * Lazily creates the animated-image factory by reflection and caches it in static fields. If the
 * implementation class is absent or construction throws, the Throwable is swallowed, null is
 * returned and the next call tries again. After a success, later calls return the cached factory
 * and ignore their arguments.
 */
package com.app.core;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.SerialExecutorService;
import com.facebook.imagepipeline.animated.factory.AnimatedFactory;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.infer.annotation.Nullsafe;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class FrescoAnimatedFactoryLoader {
  /**
   * Set only after a successful creation, so failed attempts are retried on the next call.
   */
  private static boolean loaded;
  private static @Nullable AnimatedFactory animatedFactory;

  public static @Nullable AnimatedFactory createAnimatedFactory(
      PlatformBitmapFactory platformBitmapFactory,
      ExecutorSupplier executorSupplier,
      CountingMemoryCache<CacheKey, CloseableImage> backingCache,
      boolean downscaleFrameToDrawableDimensions,
      @Nullable ExecutorService serialExecutorService) {
    if (!loaded) {
      try {
        // 通过反射创建动图工厂，未引入动图模块时保持为 null
        Class<?> clazz = Class.forName("com.facebook.fresco.animation.factory.AnimatedFactoryV2Impl");

        // Boolean.TYPE matches a primitive boolean parameter; a non-null serialExecutorService
        // that is not a SerialExecutorService makes newInstance throw, which ends in null.
        Constructor<?> constructor =
                clazz.getConstructor(
                        PlatformBitmapFactory.class,
                        ExecutorSupplier.class,
                        CountingMemoryCache.class,
                        Boolean.TYPE,
                        SerialExecutorService.class);
        animatedFactory =
                (AnimatedFactory)
                        constructor.newInstance(
                                platformBitmapFactory,
                                executorSupplier,
                                backingCache,
                                downscaleFrameToDrawableDimensions,
                                serialExecutorService);
      } catch (Throwable t) {
      }
      if (animatedFactory != null) {
        loaded = true;
      }
    }
    // Null here means no animated factory was available for this call.
    return animatedFactory;
  }
}
