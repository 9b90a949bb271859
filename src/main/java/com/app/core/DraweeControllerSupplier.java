/*
 * Supplies Fresco Drawee controller builders that share one DraweeControllerBuilder set up at
 * construction. The shorter constructors chain down to the five-argument one, filling in
 * ImagePipelineFactory.getInstance(), null listener sets and null options. That constructor takes
 * the image pipeline, picks or creates the builder, and initialises it once with resources, the
 * deferred releaser, the animated drawable factory, the UI-thread executor and the bitmap memory
 * cache. Each get() call then returns a fresh ImagePipelineDraweeBuilder wired to these shared
 * parts.
 */
package com.app.core;

import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.fresco.ui.common.ControllerListener2;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.util.Set;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.common.executors.UiThreadImmediateExecutorService;

public class DraweeControllerSupplier implements Supplier<ImagePipelineDraweeBuilder> {

    private final DraweeControllerBuilder draweeControllerBuilder;
    private final Context context;
    /**
     * Holds the ImagePipeline taken from the factory. It supplies the bitmap memory cache used in
     * init and is handed to every builder from get().
     */
    private final ImagePipeline imageDecodeChecker;
    @Nullable
    private final ImagePerfDataListener perfDataListener;

    private final Set<ControllerListener> boundControllerListeners;

    private final Set<ControllerListener2> boundControllerListeners2;

    public DraweeControllerSupplier(Context context) {
        this(context, null);
    }

    public DraweeControllerSupplier(
            Context context,
            @Nullable ImageDrawOptions draweeConfig) {
        this(
                context,
                ImagePipelineFactory.getInstance(),
                draweeConfig);
    }

    public DraweeControllerSupplier(
            Context context,
            ImagePipelineFactory imagePipelineFactory,
            @Nullable ImageDrawOptions draweeConfig) {
        this(
                context,
                imagePipelineFactory,
                null,
                null,
                draweeConfig);
    }

    public DraweeControllerSupplier(
            Context context,
            ImagePipelineFactory imagePipelineFactory,
            Set<ControllerListener> boundControllerListeners,
            Set<ControllerListener2> boundControllerListeners2,
            @Nullable ImageDrawOptions draweeConfig) {
        this.context = context;
        imageDecodeChecker = imagePipelineFactory.getImagePipeline();
        // When the options carry an animated factory, that object is used as the builder itself.
        // Otherwise, including when draweeConfig is null, a new DraweeControllerBuilder is made.
        if (draweeConfig != null && draweeConfig.getAnimatedFactory() != null) {
            this.draweeControllerBuilder = draweeConfig.getAnimatedFactory();
        } else {
            this.draweeControllerBuilder = new DraweeControllerBuilder();
        }
        // Initialised once here, so every builder returned by get() shares this setup. With no
        // options, the drawable factories and the debug overlay supplier are passed as null.
        draweeControllerBuilder.init(
                context.getResources(),
                DeferredReleaser.getInstance(),
                imagePipelineFactory.getAnimatedDrawableFactory(context),
                UiThreadImmediateExecutorService.getInstance(),
                imageDecodeChecker.getBitmapMemoryCache(),
                draweeConfig != null ? draweeConfig.getDrawableFactories() : null,
                draweeConfig != null ? draweeConfig.getDebugOverlayEnabledSupplier() : null);
        this.boundControllerListeners = boundControllerListeners;
        this.boundControllerListeners2 = boundControllerListeners2;
        // Null when no options are given; get() passes it on unchanged to every builder.
        perfDataListener = draweeConfig != null ? draweeConfig.getPerfDataListener() : null;
    }

    @Override
    public ImagePipelineDraweeBuilder get() {
        return new ImagePipelineDraweeBuilder(
                context,
                draweeControllerBuilder,
                imageDecodeChecker,
                boundControllerListeners,
                boundControllerListeners2)
                .setImagePerfDataListener(perfDataListener);
    }
}
