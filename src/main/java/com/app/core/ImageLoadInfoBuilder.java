/*
 * Collects, through setters, the details of one Fresco image load: identifiers, the requests
 * involved, timing points, on-screen size, visibility, status and error, and hands them to
 * ImagePerfData through build. Fields use -1 as the not-yet-recorded value for times, sizes,
 * status and visibility, while image origin starts at 1 and prefetch at false. The usual cycle is
 * to set fields as events arrive, call build, then call reset or resetTimes before the next load.
 * Setters do no validation, and fields may be set in any order.
 */
package com.app.core;

import com.facebook.fresco.ui.common.ControllerListener2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.drawee.backends.pipeline.info.ImagePerfData;
import com.facebook.fresco.ui.common.DimensionsInfo;

/**
 * Mutable accumulator for one image load's data. build() snapshots the current fields into an
 * ImagePerfData, and reset() readies the builder for reuse.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class ImageLoadInfoBuilder {
    /**
     * Neither reset nor resetTimes clears this field, so the id carries over between loads until
     * setControllerId is called again.
     */
    @Nullable
    private String controllerId;
    @Nullable
    private String requestId;
    @Nullable
    private ImageRequest imageRequest;
    @Nullable
    private Object callerContext;
    @Nullable
    private ImageRequest mainImageRequest;
    @Nullable
    private ImageRequest lowResImageRequest;
    /**
     * Stored by reference as given, so later changes to the caller's array show through here.
     */
    @Nullable
    private ImageRequest[] firstAvailableImageRequests;
    /**
     * False after construction and after reset; unlike the -1 fields, it has no unset state.
     */
    private boolean prefetch;
    @Nullable
    private String ultimateProducerName;
    @Nullable
    private Throwable errorThrowable;
    @Nullable
    private String componentTag;
    @Nullable
    private ControllerListener2.Extras extraData;
    @Nullable
    private ImageInfo imageInfo;
    @Nullable
    private DimensionsInfo dimensionsInfo;
    /**
     * Each timestamp stays -1 until its setter runs; the constructor, reset and resetTimes all put
     * the ten time fields back to -1.
     */
    private long controllerSubmitTimeMs;
    private long controllerIntermediateImageSetTimeMs;
    private long controllerFinalImageSetTimeMs;
    private long controllerFailureTimeMs;
    private long controllerCancelTimeMs;
    private long imageRequestStartTimeMs;
    private long imageRequestEndTimeMs;
    /**
     * Starts at 1, not -1, in both the constructor and reset.
     */
    private int imageOrigin;
    private int onScreenWidthPx;
    private int onScreenHeightPx;
    /**
     * Only stored and read back here; the constructor and reset set it to -1.
     */
    private int imageLoadStatus;
    /**
     * Held as an int rather than a boolean so that build can also pass the -1 state; setVisible
     * describes the encoding.
     */
    private int visible;
    private long visibilityEventTimeMs;
    private long invisibilityEventTimeMs;
    private long imageDrawTimeMs;

    public ImageLoadInfoBuilder() {
        this.controllerSubmitTimeMs = -1L;
        this.controllerIntermediateImageSetTimeMs = -1L;
        this.controllerFinalImageSetTimeMs = -1L;
        this.controllerFailureTimeMs = -1L;
        this.controllerCancelTimeMs = -1L;
        this.imageRequestStartTimeMs = -1L;
        this.imageRequestEndTimeMs = -1L;
        this.imageOrigin = 1;
        this.onScreenWidthPx = -1;
        this.onScreenHeightPx = -1;
        this.imageLoadStatus = -1;
        this.visible = -1;
        this.visibilityEventTimeMs = -1L;
        this.invisibilityEventTimeMs = -1L;
        this.imageDrawTimeMs = -1L;
    }

    public void setControllerCancelTimeMs(long mControllerCancelTimeMs) {
        this.controllerCancelTimeMs = mControllerCancelTimeMs;
    }

    @Nullable
    public DimensionsInfo getDimensionsInfo() {
        return this.dimensionsInfo;
    }

    /**
     * Returns the stored Extras under the wider Object type; null until setExtraData runs, and
     * again after reset.
     */
    @Nullable
    public Object getExtraData() {
        return this.extraData;
    }

    public long getImageDrawTimeMs() {
        return this.imageDrawTimeMs;
    }

    public int getImageLoadStatus() {
        return this.imageLoadStatus;
    }

    /**
     * Clears only the ten timestamps; requests, sizes, status, visibility and error carry into the
     * next build unless reset is called.
     */
    public void resetTimes() {
        this.imageRequestStartTimeMs = -1L;
        this.imageRequestEndTimeMs = -1L;
        this.controllerSubmitTimeMs = -1L;
        this.controllerIntermediateImageSetTimeMs = -1L;
        this.controllerFinalImageSetTimeMs = -1L;
        this.controllerFailureTimeMs = -1L;
        this.controllerCancelTimeMs = -1L;
        this.visibilityEventTimeMs = -1L;
        this.invisibilityEventTimeMs = -1L;
        this.imageDrawTimeMs = -1L;
    }

    /**
     * Clears every field except controllerId, then hands the timestamps to resetTimes so that both
     * methods clear the same set of times.
     */
    public void reset() {
        this.requestId = null;
        this.imageRequest = null;
        this.callerContext = null;
        this.imageInfo = null;
        this.mainImageRequest = null;
        this.lowResImageRequest = null;
        this.firstAvailableImageRequests = null;
        this.imageOrigin = 1;
        this.ultimateProducerName = null;
        this.prefetch = false;
        this.onScreenWidthPx = -1;
        this.onScreenHeightPx = -1;
        this.errorThrowable = null;
        this.imageLoadStatus = -1;
        this.visible = -1;
        this.componentTag = null;
        this.dimensionsInfo = null;
        this.extraData = null;
        this.resetTimes();
    }

    public void setCallerContext(@Nullable Object mCallerContext) {
        this.callerContext = mCallerContext;
    }

    public void setComponentTag(@Nullable String mComponentTag) {
        this.componentTag = mComponentTag;
    }

    public void setControllerFailureTimeMs(long mControllerFailureTimeMs) {
        this.controllerFailureTimeMs = mControllerFailureTimeMs;
    }

    public void setControllerFinalImageSetTimeMs(long mControllerFinalImageSetTimeMs) {
        this.controllerFinalImageSetTimeMs = mControllerFinalImageSetTimeMs;
    }

    public void setControllerId(@Nullable String mControllerId) {
        this.controllerId = mControllerId;
    }

    public void setControllerIntermediateImageSetTimeMs(long mControllerIntermediateImageSetTimeMs) {
        this.controllerIntermediateImageSetTimeMs = mControllerIntermediateImageSetTimeMs;
    }

    /**
     * Sets the three request slots together, so passing null for one clears it even when only
     * another slot was meant to change.
     */
    public void setImageRequests(
            @Nullable ImageRequest mainImageRequest,
            @Nullable ImageRequest lowResImageRequest,
            @Nullable ImageRequest[] firstAvailableImageRequests
    ) {
        this.mainImageRequest = mainImageRequest;
        this.lowResImageRequest = lowResImageRequest;
        this.firstAvailableImageRequests = firstAvailableImageRequests;
    }

    public void setControllerSubmitTimeMs(long mControllerSubmitTimeMs) {
        this.controllerSubmitTimeMs = mControllerSubmitTimeMs;
    }

    public void setDimensionsInfo(DimensionsInfo dimensionsInfo) {
        this.dimensionsInfo = dimensionsInfo;
    }

    public void setExtraData(@Nullable ControllerListener2.Extras mExtraData) {
        this.extraData = mExtraData;
    }

    public void setErrorThrowable(@Nullable Throwable mErrorThrowable) {
        this.errorThrowable = mErrorThrowable;
    }

    public void setImageDrawTimeMs(long mImageDrawTimeMs) {
        this.imageDrawTimeMs = mImageDrawTimeMs;
    }

    public void setImageRequestEndTimeMs(long mImageRequestEndTimeMs) {
        this.imageRequestEndTimeMs = mImageRequestEndTimeMs;
    }

    public void setImageLoadStatus(int mImageLoadStatus) {
        this.imageLoadStatus = mImageLoadStatus;
    }

    public void setImageInfo(@Nullable ImageInfo mImageInfo) {
        this.imageInfo = mImageInfo;
    }

    public void setImageOrigin(int mImageOrigin) {
        this.imageOrigin = mImageOrigin;
    }

    public void setImageRequest(@Nullable ImageRequest mImageRequest) {
        this.imageRequest = mImageRequest;
    }

    public void setInvisibilityEventTimeMs(long mInvisibilityEventTimeMs) {
        this.invisibilityEventTimeMs = mInvisibilityEventTimeMs;
    }

    public void setImageRequestStartTimeMs(long mImageRequestStartTimeMs) {
        this.imageRequestStartTimeMs = mImageRequestStartTimeMs;
    }

    public void setOnScreenHeightPx(int mOnScreenHeightPx) {
        this.onScreenHeightPx = mOnScreenHeightPx;
    }

    public void setPrefetch(boolean mPrefetch) {
        this.prefetch = mPrefetch;
    }

    public void setOnScreenWidthPx(int mOnScreenWidthPx) {
        this.onScreenWidthPx = mOnScreenWidthPx;
    }

    public void setRequestId(@Nullable String mRequestId) {
        this.requestId = mRequestId;
    }

    public void setUltimateProducerName(@Nullable String mUltimateProducerName) {
        this.ultimateProducerName = mUltimateProducerName;
    }

    public void setVisibilityEventTimeMs(long mVisibilityEventTimeMs) {
        this.visibilityEventTimeMs = mVisibilityEventTimeMs;
    }

    // 1 = visible, 2 = not visible (-1 = unknown)
    public void setVisible(boolean visible) {
        // Example: setVisible(false) stores 2, and build then passes 2 until setVisible or reset
        // changes it.
        this.visible = visible ? 1 : 2;
    }

    /**
     * Arguments are positional and many neighbours share a type (the long times, the int sizes),
     * so a swap here still compiles. Keep the order in step with the ImagePerfData constructor.
     */
    public ImagePerfData build() {
        // Building does not reset the builder. A fresh builder yields all times at -1, sizes and
        // status at -1, origin 1, visible -1, prefetch false and null for every object field.
        return new ImagePerfData(
                this.controllerId,
                this.requestId,
                this.imageRequest,
                this.callerContext,
                this.imageInfo,
                this.mainImageRequest,
                this.lowResImageRequest,
                this.firstAvailableImageRequests,
                this.controllerSubmitTimeMs,
                this.controllerIntermediateImageSetTimeMs,
                this.controllerFinalImageSetTimeMs,
                this.controllerFailureTimeMs,
                this.controllerCancelTimeMs,
                this.imageRequestStartTimeMs,
                this.imageRequestEndTimeMs,
                this.imageOrigin,
                this.ultimateProducerName,
                this.prefetch,
                this.onScreenWidthPx,
                this.onScreenHeightPx,
                this.errorThrowable,
                this.visible,
                this.visibilityEventTimeMs,
                this.invisibilityEventTimeMs,
                this.componentTag,
                this.imageDrawTimeMs,
                this.dimensionsInfo,
                this.extraData
        );
    }
}
