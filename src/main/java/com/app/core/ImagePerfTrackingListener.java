/*
 * Records image-load milestones from controller callbacks into a single ImagePerfState, stamping
 * each with the monotonic clock. After each update it reports the state to the ImagePerfNotifier
 * with a status code: 0 submit, 2 intermediate image, 3 final image, 4 cancel, 5 failure, 6 drawn.
 * onSubmit clears earlier timestamps and marks the image visible, while onFailure and onRelease
 * mark it invisible. Visibility changes go through a separate notifier call, with 1 for visible
 * and 2 for invisible.
 */
package com.app.core;

import android.graphics.drawable.Animatable;

import androidx.annotation.VisibleForTesting;

import com.facebook.common.time.MonotonicClock;
import com.facebook.fresco.ui.common.OnDrawControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.drawee.backends.pipeline.info.ImagePerfNotifier;
import com.facebook.drawee.backends.pipeline.info.ImagePerfState;
import com.facebook.drawee.controller.BaseControllerListener;

@Nullsafe(Nullsafe.Mode.STRICT)
public class ImagePerfTrackingListener extends BaseControllerListener<ImageInfo>
        implements OnDrawControllerListener<ImageInfo> {
    private final MonotonicClock clock;
    private final ImagePerfState imagePerfState;
    private final ImagePerfNotifier imagePerfMonitor;

    public ImagePerfTrackingListener(MonotonicClock clock, ImagePerfState imagePerfState, ImagePerfNotifier imagePerfMonitor) {
        this.clock = clock;
        this.imagePerfState = imagePerfState;
        this.imagePerfMonitor = imagePerfMonitor;
    }

    @VisibleForTesting
    private void hideVisibility(long time) {
        this.imagePerfState.setVisible(false);
        this.imagePerfState.setInvisibilityEventTimeMs(time);
        this.imagePerfMonitor.notifyListenersOfVisibilityStateUpdate(this.imagePerfState, 2);
    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
        // One clock reading is used for both the final-image time and the request-end time, so the
        // two are equal.
        long now = this.clock.now();
        this.imagePerfState.setControllerFinalImageSetTimeMs(now);
        this.imagePerfState.setImageRequestEndTimeMs(now);
        this.imagePerfState.setControllerId(id);
        this.imagePerfState.setImageInfo(imageInfo);
        this.imagePerfMonitor.notifyStatusUpdated(this.imagePerfState, 3);
    }

    @Override
    public void onImageDrawn(String id, ImageInfo imageInfo, com.facebook.fresco.ui.common.DimensionsInfo dimensionsInfo) {
        this.imagePerfState.setImageDrawTimeMs(this.clock.now());
        this.imagePerfState.setDimensionsInfo(dimensionsInfo);
        this.imagePerfMonitor.notifyStatusUpdated(this.imagePerfState, 6);
    }

    @Override
    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
        long now = this.clock.now();
        this.imagePerfState.setControllerIntermediateImageSetTimeMs(now);
        this.imagePerfState.setControllerId(id);
        this.imagePerfState.setImageInfo(imageInfo);
        this.imagePerfMonitor.notifyStatusUpdated(this.imagePerfState, 2);
    }

    @VisibleForTesting
    public void showVisibility(long time) {
        this.imagePerfState.setVisible(true);
        this.imagePerfState.setVisibilityEventTimeMs(time);
        this.imagePerfMonitor.notifyListenersOfVisibilityStateUpdate(this.imagePerfState, 1);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        long now = this.clock.now();
        this.imagePerfState.setControllerFailureTimeMs(now);
        this.imagePerfState.setControllerId(id);
        this.imagePerfState.setErrorThrowable(throwable);
        this.imagePerfMonitor.notifyStatusUpdated(this.imagePerfState, 5);
        // hideVisibility reuses the failure timestamp as the invisibility time.
        hideVisibility(now);
    }

    @Override
    public void onRelease(String id) {
        super.onRelease(id);
        long now = this.clock.now();
        // The codes 3, 5 and 6 match what onFinalImageSet, onFailure and onImageDrawn pass to the
        // notifier. Any other stored status leads to a cancel report with code 4.
        int imageLoadStatus = this.imagePerfState.getImageLoadStatus();
        // 未到达终态（3、5、6）时释放记为取消
        if (!(imageLoadStatus == 3 || imageLoadStatus == 5 || imageLoadStatus == 6)) {
            this.imagePerfState.setControllerCancelTimeMs(now);
            this.imagePerfState.setControllerId(id);
            this.imagePerfMonitor.notifyStatusUpdated(this.imagePerfState, 4);
        }
        // Invisibility is reported whether or not a cancel was recorded, and it uses the same
        // timestamp.
        hideVisibility(now);
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        long now = this.clock.now();
        this.imagePerfState.resetPointsTimestamps();
        this.imagePerfState.setControllerSubmitTimeMs(now);
        this.imagePerfState.setControllerId(id);
        this.imagePerfState.setCallerContext(callerContext);
        this.imagePerfMonitor.notifyStatusUpdated(this.imagePerfState, 0);
        // Visibility is reported after the submit status, and both carry the same time.
        showVisibility(now);
    }
}
