package com.app.core;

import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.time.MonotonicClock;
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.backends.pipeline.info.ImagePerfData;
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener;
import com.facebook.drawee.backends.pipeline.info.ImagePerfNotifier;
import com.facebook.drawee.backends.pipeline.info.ImagePerfState;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks one ImageDraweeController's load and visibility timings and hands a snapshot to each
 * perf data listener on every status change, while enabled.
 */
public class ImagePerfMonitor implements ImagePerfNotifier {
    private final MonotonicClock clock;
    private final ImageDraweeController controller;
    private final ImagePerfState imagePerfState = new ImagePerfState();
    private final List<ImagePerfDataListener> imagePerfDataListeners = new ArrayList<>();
    private ImagePerfTrackingListener trackingListener;
    private ImageOriginListener imageOriginListener;
    private boolean enabled;

    public ImagePerfMonitor(MonotonicClock clock, ImageDraweeController controller, Supplier<Boolean> asyncLogging) {
        this.clock = clock;
        this.controller = controller;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            if (trackingListener == null) {
                trackingListener = new ImagePerfTrackingListener(clock, imagePerfState, this);
                imageOriginListener = (controllerId, imageOrigin, successful, ultimateProducerName) -> {
                    imagePerfState.setImageOrigin(imageOrigin);
                };
                controller.addControllerListener(trackingListener);
                controller.addImageOriginListener(imageOriginListener);
            }
        } else if (trackingListener != null) {
            controller.removeControllerListener(trackingListener);
            controller.removeImageOriginListener(imageOriginListener);
            trackingListener = null;
            imageOriginListener = null;
        }
    }

    public void addImagePerfDataListener(ImagePerfDataListener listener) {
        imagePerfDataListeners.add(listener);
    }

    public void setControllerBuilder(
            AbstractDraweeControllerBuilder<ImagePipelineDraweeBuilder, ImageRequest, CloseableReference<CloseableImage>, ImageInfo> builder) {
        imagePerfState.setControllerImageRequests(
                builder.getImageRequest(), builder.getLowResImageRequest(), builder.getFirstAvailableImageRequests());
    }

    public void reset() {
        imagePerfDataListeners.clear();
        imagePerfState.reset();
    }

    @Override
    public void notifyStatusUpdated(ImagePerfState state, int imageLoadStatus) {
        state.setImageLoadStatus(imageLoadStatus);
        if (!enabled || imagePerfDataListeners.isEmpty()) {
            return;
        }
        ImagePerfData data = state.snapshot();
        for (ImagePerfDataListener listener : imagePerfDataListeners) {
            listener.onImageLoadStatusUpdated(data, imageLoadStatus);
        }
    }

    @Override
    public void notifyListenersOfVisibilityStateUpdate(ImagePerfState state, int visibilityState) {
        if (!enabled || imagePerfDataListeners.isEmpty()) {
            return;
        }
        ImagePerfData data = state.snapshot();
        for (ImagePerfDataListener listener : imagePerfDataListeners) {
            listener.onImageVisibilityUpdated(data, visibilityState);
        }
    }
}
