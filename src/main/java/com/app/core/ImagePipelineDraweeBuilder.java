package com.app.core;

import android.content.Context;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.ImmutableList;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.fresco.ui.common.ControllerListener2;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.systrace.FrescoSystrace;

import java.util.Set;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.common.internal.Preconditions;
import com.facebook.imagepipeline.core.ImagePipeline;

/**
 * Builds controllers that load ImageRequest objects through ImagePipeline and hand out
 * CloseableImage references.
 */
public class ImagePipelineDraweeBuilder extends
        AbstractDraweeControllerBuilder<ImagePipelineDraweeBuilder, ImageRequest, CloseableReference<CloseableImage>, ImageInfo> {
    
    private final ImagePipeline imagePipeline;
    private final DraweeControllerBuilder pipelineDraweeControllerFactory;
    
    @Nullable
    private ImmutableList<DrawableFactory> customDrawableFactories;
    @Nullable
    private ImageOriginListener imageOriginListener;
    @Nullable
    private ImagePerfDataListener imagePerfDataListener;
    
    public ImagePipelineDraweeBuilder(
            Context context,
            DraweeControllerBuilder pipelineDraweeControllerFactory,
            ImagePipeline imagePipeline,
            Set<ControllerListener> boundControllerListeners,
            Set<ControllerListener2> boundControllerListeners2) {
        super(context, boundControllerListeners, boundControllerListeners2);
        this.imagePipeline = imagePipeline;
        this.pipelineDraweeControllerFactory = pipelineDraweeControllerFactory;
    }
    
    /**
     * Returns null when there is no key factory or no request. With a postprocessor set, the
     * postprocessed key is used, so the cached variant matches what is displayed.
     */
    @Nullable
    private CacheKey getCacheKey() {
        ImageRequest imageRequest = getImageRequest();
        final CacheKeyFactory cacheKeyFactory = imagePipeline.getCacheKeyFactory();
        CacheKey cacheKey = null;
        if (cacheKeyFactory != null && imageRequest != null) {
            if (imageRequest.getPostprocessor() != null) {
                cacheKey = cacheKeyFactory.getPostprocessedBitmapCacheKey(imageRequest, getCallerContext());
            } else {
                cacheKey = cacheKeyFactory.getBitmapCacheKey(imageRequest, getCallerContext());
            }
        }
        return cacheKey;
    }
    
    /**
     * Maps each supported level one-to-one. Any other constant throws, and a null level throws
     * NullPointerException from the switch.
     */
    public static ImageRequest.RequestLevel convertCacheLevel(
            AbstractDraweeControllerBuilder.CacheLevel cacheLevel) {
        switch (cacheLevel) {
            case FULL_FETCH:
                return ImageRequest.RequestLevel.FULL_FETCH;
            case DISK_CACHE:
                return ImageRequest.RequestLevel.DISK_CACHE;
            case BITMAP_MEMORY_CACHE:
                return ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE;
            default:
                throw new RuntimeException("Cache level" + cacheLevel + "is not supported. ");
        }
    }
    
    @Override
    protected DataSource<CloseableReference<CloseableImage>> getDataSourceForRequest(
            DraweeController draweeController, String controllerId,
            ImageRequest imageRequest, Object callerContext,
            AbstractDraweeControllerBuilder.CacheLevel cacheLevel) {
        return imagePipeline.fetchDecodedImage(imageRequest, callerContext, convertCacheLevel(cacheLevel),
                getRequestListener(draweeController), controllerId);
    }
    
    /**
     * An existing ImageDraweeController is reused and re-initialized; any other old controller is
     * ignored and a new one is built. A fresh controller id is generated on every call, even when
     * the controller is reused.
     */
    @Override
    protected ImageDraweeController obtainController() {
        // The end of the trace section sits in finally, so a failure during initialize still
        // closes it.
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.beginSection("PipelineDraweeControllerBuilder#obtainController");
        }
        try {
            final DraweeController oldController = getOldController();
            final String controllerId = AbstractDraweeControllerBuilder.generateUniqueControllerId();
            final ImageDraweeController controller;
            if (oldController instanceof ImageDraweeController) {
                controller = (ImageDraweeController) oldController;
            } else {
                controller = this.pipelineDraweeControllerFactory.build();
            }
            controller.initialize(
                    obtainDataSourceSupplier(controller, controllerId),
                    controllerId,
                    getCacheKey(),
                    getCallerContext(),
                    customDrawableFactories,
                    imageOriginListener);
            // FALSE_SUPPLIER is passed as the third argument on every call.
            controller.setImagePerfDataListener(imagePerfDataListener, this,
                    ConstantSuppliers.FALSE_SUPPLIER);
            return controller;
        } finally {
            if (FrescoSystrace.isTracing()) {
                FrescoSystrace.endSection();
            }
        }
    }
    
    /** Sets custom drawable factories */
    public ImagePipelineDraweeBuilder setCustomDrawableFactories(
            @Nullable ImmutableList<DrawableFactory> drawableFactories) {
        customDrawableFactories = drawableFactories;
        return getThis();
    }
    
    /** Sets custom drawable factories. */
    public ImagePipelineDraweeBuilder addDrawableFactories(
            DrawableFactory ... drawableFactories) {
        // A null varargs array is rejected before the list is built.
        Preconditions.checkNotNull(drawableFactories);
        return setCustomDrawableFactories(ImmutableList.of(drawableFactories));
    }
    
    /** Sets a single custom drawable factory. */
    public ImagePipelineDraweeBuilder addDrawableFactory(final DrawableFactory drawableFactory) {
        Preconditions.checkNotNull(drawableFactory);
        return setCustomDrawableFactories(ImmutableList.of(drawableFactory));
    }
    
    public ImagePipelineDraweeBuilder setImageOriginListener(
            @Nullable ImageOriginListener imageOriginListener) {
        this.imageOriginListener = imageOriginListener;
        return getThis();
    }
    
    public ImagePipelineDraweeBuilder setImagePerfDataListener(
            @Nullable ImagePerfDataListener imagePerfDataListener) {
        this.imagePerfDataListener = imagePerfDataListener;
        return getThis();
    }

    /**
     * A null Uri clears the image request. Any other Uri always gets the rotation options from
     * RotationOptions.autoRotateAtRenderTime().
     */
    @Override
    public ImagePipelineDraweeBuilder setUri(@Nullable Uri uri) {
        if (uri == null) {
            return super.setImageRequest(null);
        }
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri).setRotationOptions(RotationOptions.autoRotateAtRenderTime());
        return super.setImageRequest(requestBuilder.build());
    }

    @Override
    public ImagePipelineDraweeBuilder setUri(@Nullable String uriString) {
        // Null or empty strings skip Uri.parse and go to ImageRequest.fromUri unchanged.
        if (uriString == null || uriString.isEmpty()) {
            return super.setImageRequest(ImageRequest.fromUri(uriString));
        }
        return setUri(Uri.parse(uriString));
    }

    /**
     * Only ImageDraweeController carries a request listener; other controller types yield null.
     */
    @Nullable
    protected RequestListener getRequestListener(final DraweeController controller) {
        if (controller instanceof ImageDraweeController) {
            return ((ImageDraweeController) controller).getRequestListener();
        } else {
            return null;
        }
    }
}
