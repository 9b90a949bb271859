package com.app.core;

import android.content.res.Resources;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.ImmutableList;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.drawable.DrawableFactory;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * Keeps the arguments from init and passes them to createDraweeController on every build. Calling
 * build before init passes all nulls.
 */
public class DraweeControllerBuilder {
    private Resources resources;
    private DeferredReleaser deferredReleaser;
    private DrawableFactory drawableFactory;
    private Executor uiThreadExecutor;
    @Nullable
    private MemoryCache<CacheKey, CloseableImage> memoryCache;
    @Nullable
    private ImmutableList<DrawableFactory> drawableFactories;
    @Nullable
    private Supplier<Boolean> debugOverlayEnabledSupplier;

    /**
     * 初始化方法，保存创建控制器所需的参数
     */
    public void init(Resources resources,
                     DeferredReleaser deferredReleaser,
                     DrawableFactory animatedDrawableFactory,
                     Executor uiThreadExecutor,
                     MemoryCache<CacheKey, CloseableImage> memoryCache,
                     @Nullable ImmutableList<DrawableFactory> drawableFactories,
                     @Nullable Supplier<Boolean> debugOverlayEnabledSupplier) {
        this.resources = resources;
        this.deferredReleaser = deferredReleaser;
        // Stored as drawableFactory and passed back as animatedDrawableFactory in build.
        this.drawableFactory = animatedDrawableFactory;
        this.uiThreadExecutor = uiThreadExecutor;
        this.memoryCache = memoryCache;
        this.drawableFactories = drawableFactories;
        this.debugOverlayEnabledSupplier = debugOverlayEnabledSupplier;
    }

    /**
     * 子类可以重写此方法返回定制的DraweeController
     */
    protected ImageDraweeController createDraweeController(
            Resources resources,
            DeferredReleaser deferredReleaser,
            DrawableFactory animatedDrawableFactory,
            Executor uiThreadExecutor,
            @Nullable MemoryCache<CacheKey, CloseableImage> memoryCache,
            @Nullable ImmutableList<DrawableFactory> drawableFactories) {
        return new ImageDraweeController(
                resources,
                deferredReleaser,
                animatedDrawableFactory,
                uiThreadExecutor,
                memoryCache,
                drawableFactories);
    }

    public ImageDraweeController build() {
        ImageDraweeController controller = createDraweeController(
                resources,
                deferredReleaser,
                drawableFactory,
                uiThreadExecutor,
                memoryCache,
                drawableFactories);
        // The supplier is read once per build, so a later change affects only controllers built
        // afterwards.
        if (debugOverlayEnabledSupplier != null) {
            controller.setDrawDebugOverlay(debugOverlayEnabledSupplier.get());
        }
        return controller;
    }

}
