/*
 * Feeds a Fresco view with images from the pipeline and turns each decoded CloseableImage into a
 * Drawable. The base controller calls the overrides here: getCachedImage returns a memory-cache
 * hit of full quality, getDataSource asks the supplier for a fresh load, and createDrawable tries
 * custom, then global, then default factories. initialize must run first, because it installs the
 * supplier, cache key, custom factories and origin listener. Request and origin listeners are
 * guarded by the controller's monitor, and getRequestListener merges them into one. When the debug
 * flag is set, overlay data is refreshed on initialize, on hierarchy changes and for each created
 * drawable.
 */
package com.app.core;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.ImmutableList;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.time.AwakeTimeSinceBootClock;
import com.facebook.datasource.DataSource;
import com.facebook.drawable.base.DrawableWithCaches;
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.systrace.FrescoSystrace;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.drawee.backends.pipeline.info.ForwardingImageOriginListener;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.debug.listener.ImageLoadingTimeControllerListener;
import com.facebook.drawee.debug.DebugControllerOverlayDrawable;
import com.facebook.drawee.backends.pipeline.DefaultDrawableFactory;
import com.facebook.fresco.ui.common.MultiUriHelper;
import com.facebook.drawee.backends.pipeline.info.ImageOriginRequestListener;
import com.facebook.imagepipeline.listener.ForwardingRequestListener;
import com.facebook.common.internal.Objects;
import com.facebook.drawee.backends.pipeline.info.ImageOriginUtils;

/**
 * Controller class for Fresco view.
 *
 * <p>The images are loaded through the {@link DataSource} from {@link #getDataSource} and turned
 * into drawables by {@link #createDrawable}.</p>
 */
public class ImageDraweeController extends AbstractDraweeController<CloseableReference<CloseableImage>, ImageInfo> {
  /**
   * Class object passed as the tag to FLog calls.
   */
  private static final Class<?> LOG_TAG = ImageDraweeController.class;

  // Components
  private final Resources resources;
  /**
   * Built in the constructor from the resources and the animated factory; it is the last factory
   * createDrawable tries.
   */
  private final DrawableFactory defaultDrawableFactory;
  /**
   * Tried after the custom factories; when null, createDrawableFromFactories returns null and this
   * step is skipped.
   */
  @Nullable
  private final ImmutableList<DrawableFactory> globalDrawableFactories;

  // Data members
  private Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier;
  /**
   * Key for the memory-cache lookup in getCachedImage and for isSameImageRequest; when null, both
   * fall back to null and false.
   */
  private CacheKey cacheKey;

  /**
   * When null, getCachedImage never finds a hit, so every load goes through getDataSource.
   */
  @Nullable
  private final MemoryCache<CacheKey, CloseableImage> memoryCache;

  /**
   * Replaced on every initialize call, so factories from one request do not carry over to the
   * next.
   */
  @Nullable
  private ImmutableList<DrawableFactory> customDrawableFactories;

  /**
   * Created lazily the first time a non-null perf listener arrives, then reset on every later
   * setImagePerfDataListener call.
   */
  @Nullable
  private ImagePerfMonitor perfDataTracker;

  /**
   * Created together with the debug overlay and registered as an origin listener, so
   * updateDebugOverlayData can read where the image came from.
   */
  private ImageOriginTracker debugStats;

  /**
   * Read only by updateDebugOverlay, so a change takes effect at the next initialize, setHierarchy
   * or createDrawable call.
   */
  private boolean drawDebugOverlay;

  // Image request
  @Nullable
  private ImageRequest imageRequest;
  @Nullable
  private ImageRequest lowResImageRequest;
  /**
   * The three request fields are copied from the builder in setImagePerfDataListener and stay null
   * until that call; getMainUri chooses among them.
   */
  @Nullable
  private ImageRequest[] imageRequests;

  /**
   * Created on first add; because it is a set, adding the same listener twice keeps one entry.
   */
  @Nullable
  @GuardedBy("this")
  private Set<RequestListener> requestListeners;

  /**
   * Holds either a single listener or a ForwardingImageOriginListener that wraps several.
   */
  @Nullable
  @GuardedBy("this")
  private ImageOriginListener imageOriginListener;

  /**
   * The id and caller context go to the base as null and are supplied later by initialize; the
   * animated factory is wrapped in a default factory bound to these resources.
   */
  public ImageDraweeController (
      Resources resources,
      DeferredReleaser deferredReleaser,
      DrawableFactory animatedDrawableFactory,
      Executor uiThreadExecutor,
      @Nullable MemoryCache<CacheKey, CloseableImage> memoryCache,
      @Nullable ImmutableList<DrawableFactory> globalDrawableFactories) {
    super(deferredReleaser, uiThreadExecutor, null, null);
    this.resources = resources;
    this.defaultDrawableFactory = new DefaultDrawableFactory(resources, animatedDrawableFactory);
    this.globalDrawableFactories = globalDrawableFactories;
    this.memoryCache = memoryCache;
  }

  /**
   * Refreshes the overlay with a null image, which resets the image details it shows.
   */
  private void setDataSourceSupplier(
      Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier) {
    this.dataSourceSupplier = dataSourceSupplier;
    updateDebugOverlay(null);
  }

  /**
   * Iterates through an ImmutableList of DrawableFactory and for the first that supports the
   * CloseableImage passed in, creates a Drawable.  Intended to use with the global and
   * custom DrawableFactory lists.
   * @param factoryList ImmutableList of DrawableFactory
   * @param image CloseableImage
   * @return created Drawable if created, null if no DrawableFactory supports the CloseableImage
   */
  @Nullable
  private Drawable createDrawableFromFactories(
      @Nullable ImmutableList<DrawableFactory> factoryList,
      CloseableImage image) {
    // A null list yields null, so createDrawable moves on to the next factory source.
    if (factoryList == null) {
      return null;
    }
    // List order decides the result: the first factory that both supports the image and returns a
    // non-null drawable wins; a supporting factory that returns null does not stop the search.
    for (DrawableFactory factory : factoryList) {
      if (factory.supportsImageType(image)) {
        Drawable result = factory.createDrawable(image);
        if (result != null) {
          return result;
        }
      }
    }
    return null;
  }

  /**
   * Does nothing unless drawDebugOverlay is set; the overlay is created once and reused.
   */
  private void updateDebugOverlay(@Nullable CloseableImage image) {

    if (!drawDebugOverlay) {
      return;
    }

    // If we haven't created the debug overlay already, add it now.
    if (getControllerOverlay() == null) {
      // The overlay is wrapped in a controller listener so load-timing events reach it.
      final DebugControllerOverlayDrawable debugOverlay = new DebugControllerOverlayDrawable();
      final ImageLoadingTimeControllerListener overlayWrapper = new ImageLoadingTimeControllerListener(debugOverlay);
      debugStats = new ImageOriginTracker();

      addControllerListener(overlayWrapper);

      setControllerOverlay(debugOverlay);
    }

    // initialize clears the origin listener right before calling this, so the tracker is
    // re-registered on each initialize ahead of the caller's own listener.
    if (imageOriginListener == null) {
      addImageOriginListener(debugStats);
    }

    // Another overlay may have been set, so data is pushed only to a DebugControllerOverlayDrawable.
    if (getControllerOverlay() instanceof DebugControllerOverlayDrawable) {
      final DebugControllerOverlayDrawable debugOverlay = (DebugControllerOverlayDrawable)getControllerOverlay();
      updateDebugOverlayData(image, debugOverlay);
    }
  }

  /**
   * Each call obtains a new data source from the supplier; the supplier is set only by initialize,
   * so this must not run before it.
   */
  @Override
  protected DataSource<CloseableReference<CloseableImage>> getDataSource() {
    if (FrescoSystrace.isTracing()) {
      FrescoSystrace.beginSection("PipelineDraweeController#getDataSource");
    }

    // 2 is the verbose log level
    if (FLog.isLoggable(2)) {
      FLog.v(
          LOG_TAG,
          "controller %x: getDataSource",
          System.identityHashCode(this));
    }
    DataSource<CloseableReference<CloseableImage>> dataSource = dataSourceSupplier.get();

    if (FrescoSystrace.isTracing()) {
      FrescoSystrace.endSection();
    }

    return dataSource;
  }

  /**
   * Relies on the request fields that setImagePerfDataListener copies from the builder; before
   * that call, all three are null.
   */
  @Override
  @Nullable
  protected Uri getMainUri() {
    return MultiUriHelper.getMainUri(
        imageRequest, lowResImageRequest, imageRequests, ImageRequest.REQUEST_TO_URI_FN);
  }

  /**
   * Only drawables that hold caches are touched; any other drawable is left as it is.
   */
  @Override
  protected void releaseDrawable(@Nullable Drawable drawable) {
    if (drawable instanceof DrawableWithCaches) {
      DrawableWithCaches drawableWithCaches = (DrawableWithCaches) drawable;
      drawableWithCaches.dropCaches();
    }
  }

  /**
   * Adds an image origin listener.
   *
   * <p> If there's an existing listener, this will turn into a forwarding listener.
   */
  public synchronized void addImageOriginListener(
      ImageOriginListener newImageOriginListener) {
    // With no listener, the new one is stored as is; with a single listener, both are wrapped in a
    // forwarding listener, e.g. A then B gives Forwarding(A, B); with a forwarding listener, the
    // new one is appended to it.
    if (imageOriginListener instanceof ForwardingImageOriginListener) {
      ((ForwardingImageOriginListener) imageOriginListener).addImageOriginListener(newImageOriginListener);
    } else if (imageOriginListener != null) {
      imageOriginListener = new ForwardingImageOriginListener(
          imageOriginListener,
          newImageOriginListener);
    } else {
      imageOriginListener = newImageOriginListener;
    }
  }

  /** Adds request listeners to the set of listeners to notify of image requests events. */
  public synchronized void addRequestListener(RequestListener requestListener) {
    // The set is created on first use, so before any add, getRequestListener sees null.
    if (requestListeners == null) {
      requestListeners = new HashSet<>();
    }
    requestListeners.add(requestListener);
  }

  /**
   * Removes every origin listener at once, the debug tracker included.
   */
  protected void clearImageOriginListener() {
    synchronized (this) {
      imageOriginListener = null;
    }
  }

  /**
   * For a GIF-like image supported only by a custom factory, the custom list returns it first; an
   * image that none of the three sources accepts ends in UnsupportedOperationException.
   */
  @Override
  protected Drawable createDrawable(CloseableReference<CloseableImage> result) {
    try {
      if (FrescoSystrace.isTracing()) {
        FrescoSystrace.beginSection("PipelineDraweeController#createDrawable");
      }
      // The reference must still be open; a closed or null one throws IllegalStateException before
      // any factory runs.
      Preconditions.checkState(CloseableReference.isValid(result));
      CloseableImage closeableImage = result.get();
      // The overlay is updated before a factory is chosen, so its image details are set even when
      // no factory accepts the image.
      updateDebugOverlay(closeableImage);

      Drawable drawable;

      // Try a custom drawable factory before our list
      drawable = createDrawableFromFactories(customDrawableFactories, closeableImage);
      if (drawable != null) {
        return drawable;
      }

      // Try the global drawable factories
      drawable = createDrawableFromFactories(globalDrawableFactories, closeableImage);
      if (drawable != null) {
        return drawable;
      }

      // Try the default drawable factory
      drawable = defaultDrawableFactory.createDrawable(closeableImage);
      if (drawable != null) {
        return drawable;
      }

      throw new UnsupportedOperationException("Unrecognized image class: " + closeableImage);
    } finally {
      // The finally block ends the trace section on the throw path too.
      if (FrescoSystrace.isTracing()) {
        FrescoSystrace.endSection();
      }
    }
  }

  @Override
  @Nullable
  protected CloseableReference<CloseableImage> getCachedImage() {
    if (FrescoSystrace.isTracing()) {
      FrescoSystrace.beginSection("PipelineDraweeController#getCachedImage");
    }
    try {
      // Without a cache or a key there is nothing to look up, and the base controller falls back
      // to the data source.
      if (memoryCache == null || cacheKey == null) {
        return null;
      }
      CloseableReference<CloseableImage> closeableReference = memoryCache.get(cacheKey);
      // A hit that is not of full quality is closed here, releasing the reference taken by get,
      // and reported as a miss, so only a full-quality image is shown straight from the cache.
      if (closeableReference != null && !closeableReference.get().getQualityInfo().isOfFullQuality()) {
        closeableReference.close();
        return null;
      }
      return closeableReference;
    } finally {
      if (FrescoSystrace.isTracing()) {
        FrescoSystrace.endSection();
      }
    }
  }

  protected CacheKey getCacheKey() {
    return cacheKey;
  }

  protected Supplier<DataSource<CloseableReference<CloseableImage>>> getDataSourceSupplier() {
    return dataSourceSupplier;
  }

  @Override
  protected int getImageHash(@Nullable CloseableReference<CloseableImage> value) {
    // A null reference hashes to 0.
    return (value != null) ? value.getValueHash() : 0;
  }

  @Override
  public boolean isSameImageRequest(@Nullable DraweeController other) {
    // A controller without a cache key never counts as the same request, even against one with a
    // matching type.
    if (cacheKey != null && other instanceof ImageDraweeController) {
      ImageDraweeController draweeController = (ImageDraweeController) other;
      return ObjectHelper.equal(cacheKey, draweeController.getCacheKey());
    }
    return false;
  }

  protected Resources getResources() {
    return resources;
  }

  /**
   * Initializes the controller.
   */
  public void initialize(
      Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier,
      String id,
      CacheKey cacheKey,
      Object callerContext,
      @Nullable ImmutableList<DrawableFactory> drawableFactories,
      @Nullable ImageOriginListener imageOriginListener) {
    if (FrescoSystrace.isTracing()) {
      FrescoSystrace.beginSection("PipelineDraweeController#initialize");
    }

    // The base initialize runs first, then this controller's own state is replaced for the new
    // request.
    super.initialize(id, callerContext);
    this.setDataSourceSupplier(dataSourceSupplier);
    this.cacheKey = cacheKey;
    this.setCustomDrawableFactories(drawableFactories);
    // Order matters here: after the clear, updateDebugOverlay adds the debug tracker when the
    // overlay is on, and the caller's listener is then added; with both, the result is
    // Forwarding(tracker, callerListener).
    clearImageOriginListener();
    this.updateDebugOverlay(null);
    addImageOriginListener(imageOriginListener);

    if (FrescoSystrace.isTracing()) {
      FrescoSystrace.endSection();
    }
  }

  /**
   * The existing tracker is reset on every call, even when the new listener is null; only a
   * non-null listener re-enables it. The request fields are copied from the builder in every case.
   */
  protected synchronized void setImagePerfDataListener(
      @Nullable ImagePerfDataListener imagePerfDataListener,
      AbstractDraweeControllerBuilder<
              ImagePipelineDraweeBuilder,
              ImageRequest,
              com.facebook.common.references.CloseableReference<CloseableImage>,
              ImageInfo>
          builder,
      Supplier<Boolean> asyncLogging) {
    if (perfDataTracker != null) {
      perfDataTracker.reset();
    }
    if (imagePerfDataListener != null) {
      if (perfDataTracker == null) {
        perfDataTracker =
            new ImagePerfMonitor(
                    AwakeTimeSinceBootClock.get(), this, asyncLogging);
      }
      perfDataTracker.addImagePerfDataListener(imagePerfDataListener);
      perfDataTracker.setEnabled(true);
      perfDataTracker.setControllerBuilder(builder);
    }
    // getMainUri reads these three values, so this call must precede any use of the main URI.
    this.imageRequest = builder.getImageRequest();
    this.lowResImageRequest = builder.getLowResImageRequest();
    this.imageRequests = builder.getFirstAvailableImageRequests();
  }

  @Override
  protected void onImageLoadedFromCacheImmediately(
      String id,
      CloseableReference<CloseableImage> closeableImageRef) {
    super.onImageLoadedFromCacheImmediately(id, closeableImageRef);
    synchronized (this) {
      // The origin listener is notified under the same lock that guards its replacement, after the
      // base class has handled the image.
      if (imageOriginListener != null) {
        imageOriginListener.onImageLoaded(id, 6, true,
            "PipelineDraweeController");
      }
    }
  }

  @Override
  @Nullable
  public Map<String, Object> obtainExtrasFromImage(ImageInfo imageInfo) {
    // A null info gives null extras instead of throwing.
    return imageInfo == null ? null : imageInfo.getExtras();
  }

  /**
   * Fills the overlay with the controller id, the active scale type, the image origin and the
   * image size or a reset.
   */
  protected void updateDebugOverlayData(
      @Nullable CloseableImage closeableImage,
      DebugControllerOverlayDrawable debugOverlay) {
    debugOverlay.setControllerId(getId());
    DraweeHierarchy hierarchy = getHierarchy();
    // Stays null when there is no hierarchy or no ScaleTypeDrawable is active in its top-level
    // drawable.
    @Nullable ScalingUtils.ScaleType actualScaleType = null;
    if (hierarchy != null) {
      ScaleTypeDrawable scaleTypeDrawable =
          ScalingUtils.getActiveScaleTypeDrawable(hierarchy.getTopLevelDrawable());
      if (scaleTypeDrawable != null) {
        actualScaleType = scaleTypeDrawable.getScaleType();
      }
    }
    debugOverlay.setScaleType(actualScaleType);
    // The origin recorded by the tracker is shown as both a text label and a color.
    int imageOrigin = debugStats.getImageOrigin();
    debugOverlay.setOrigin(
        ImageOriginUtils.toString(imageOrigin),
        OriginColorTable.getColor(imageOrigin));
    // A null image, as passed from initialize and setHierarchy, resets the overlay instead of
    // setting its size.
    if (closeableImage != null) {
      debugOverlay.setDimensions(closeableImage.getWidth(), closeableImage.getHeight());
      debugOverlay.setImageSize(closeableImage.getSizeInBytes());
    } else {
      debugOverlay.reset();
    }
  }

  /** Sets custom drawable factories. */
  public void setCustomDrawableFactories(@Nullable ImmutableList<DrawableFactory> customDrawableFactories) {
    this.customDrawableFactories = customDrawableFactories;
  }

  /**
   * Only stores the flag; no overlay is created until a later update runs.
   */
  public void setDrawDebugOverlay(boolean drawDebugOverlay) {
    this.drawDebugOverlay = drawDebugOverlay;
  }

  @Override
  protected ImageInfo getImageInfo(CloseableReference<CloseableImage> result) {
    // The closeable image is itself the ImageInfo, so no copy is made; the reference must be
    // valid.
    Preconditions.checkState(CloseableReference.isValid(result));
    return result.get();
  }

  @Override
  protected void releaseImage(@Nullable CloseableReference<CloseableImage> image) {
    // closeSafely also accepts null, so a missing image is ignored.
    CloseableReference.closeSafely(image);
  }

  /** Removes an image origin listener. */
  public synchronized void removeImageOriginListener(ImageOriginListener imageOriginListener) {
    // When the field holds a forwarding listener, the listener is removed from inside it and the
    // wrapper stays in place, even if it becomes empty.
    if (this.imageOriginListener instanceof ForwardingImageOriginListener) {
      ForwardingImageOriginListener forwardingListener =
          (ForwardingImageOriginListener) this.imageOriginListener;
      forwardingListener.removeImageOriginListener(imageOriginListener);
    } else if (this.imageOriginListener == imageOriginListener) {
      this.imageOriginListener = null;
    }
  }

  /** Removes a request listener. */
  public synchronized void removeRequestListener(RequestListener requestListener) {
    if (requestListeners == null) {
      // no request listeners
      return;
    }
    requestListeners.remove(requestListener);
  }

  /** Gets a RequestListener that keeps track of all listeners. */
  @Nullable
  public synchronized RequestListener getRequestListener() {
    // A new combined listener is built on every call; for example, two request listeners plus an
    // origin listener give one forwarding listener over three, and with neither present the result
    // is null.
    final RequestListener imageOriginRequestListener;
    if (imageOriginListener != null) {
      imageOriginRequestListener =
          new ImageOriginRequestListener(
              getId(),
              imageOriginListener);
    } else {
      imageOriginRequestListener = null;
    }
    if (requestListeners != null) {
      ForwardingRequestListener requestListenerGroup = new ForwardingRequestListener(requestListeners);
      if (imageOriginRequestListener != null) {
        requestListenerGroup.addRequestListener(imageOriginRequestListener);
      }
      return requestListenerGroup;
    } else {
      return imageOriginRequestListener;
    }
  }

  @Override
  public void setHierarchy(@Nullable DraweeHierarchy hierarchy) {
    // The overlay is refreshed after the base accepts the hierarchy, so its scale type reflects
    // the new drawable tree.
    super.setHierarchy(hierarchy);

    updateDebugOverlay(null);
  }

  @Override
  public String toString() {
    // Only the base description and the data source supplier are included.
    return Objects.toStringHelper(this)
        .add("super", super.toString())
        .add("dataSourceSupplier", dataSourceSupplier)
        .toString();
  }
}
