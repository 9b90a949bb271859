/*
 * Records Fresco controller lifecycle timestamps into an ImagePerfState and forwards status and
 * visibility changes to an ImagePerfNotifier. Each callback gets its state from getPerfState,
 * stamps fields with clock.now(), then calls notifyStatus: onSubmit sends 0,
 * onIntermediateImageSet 2, onFinalImageSet 3, onRelease 4, onFailure 5 and onImageDrawn 6.
 * Submit, failure and release also send a visibility update, with 1 for visible and 2 for hidden.
 * When the asyncLogging supplier returns true, notifications are queued on a lazily started
 * HandlerThread and delivered by ImagePerfHandler; otherwise they run on the calling thread.
 */
package com.app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.facebook.common.internal.Supplier;
import com.facebook.common.time.MonotonicClock;
import com.facebook.drawee.backends.pipeline.info.ImagePerfNotifier;
import com.facebook.fresco.ui.common.ControllerListener2;
import com.facebook.fresco.ui.common.OnDrawControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.infer.annotation.Nullsafe;

import java.io.Closeable;

import javax.annotation.Nullable;
import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.backends.pipeline.info.ImagePerfState;
import com.facebook.fresco.ui.common.DimensionsInfo;

/**
 * A class responsible for gathering simple visibility and performance timestamps using
 * controller listener callbacks.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class ImagePerfControllerListener
        extends com.facebook.fresco.ui.common.BaseControllerListener2<ImageInfo>
        implements OnDrawControllerListener<ImageInfo>, Closeable {

    /**
     * The what codes ImagePerfHandler switches on; arg1 carries the status or visibility code and
     * obj carries the state.
     */
    private static final int MSG_STATUS_UPDATED = 1;
    private static final int MSG_VISIBILITY_CHANGED = 2;

    private final ImagePerfState imagePerfState;
    private final ImagePerfNotifier notifier;

    /**
     * Read on every notification, so the delivery mode can change from call to call; once created,
     * the handler is kept.
     */
    private final Supplier<Boolean> asyncLogging;
    @Nullable private Handler handler;

    /**
     * When true, each callback works on a new ImagePerfState instead of the shared one, so values
     * from earlier callbacks, such as the load status read in onRelease, are not carried over.
     */
    private final Supplier<Boolean> useNewState;
    private final MonotonicClock clock;

    public ImagePerfControllerListener(
            MonotonicClock clock,
            ImagePerfState imagePerfState,
            ImagePerfNotifier imagePerfNotifier,
            Supplier<Boolean> asyncLogging,
            Supplier<Boolean> useNewState) {
        this.clock = clock;
        this.imagePerfState = imagePerfState;
        this.notifier = imagePerfNotifier;
        this.asyncLogging = asyncLogging;
        this.useNewState = useNewState;
    }

    /**
     * Synchronized so that concurrent first calls start only one HandlerThread and assign one
     * handler.
     */
    private synchronized void ensureHandler() {
        if (handler != null) {
            return;
        }

        HandlerThread handlerThread = new HandlerThread("ImagePerfControllerListener2Thread");
        handlerThread.start();

        // HandlerThread.getLooper waits until the started thread has prepared its looper.
        Looper looper = Preconditions.checkNotNull(handlerThread.getLooper());

        handler = new ImagePerfHandler(looper, notifier);
    }

    private ImagePerfState getPerfState() {
        ImagePerfState state;
        if (useNewState.get()) {
            state = new ImagePerfState();
        } else {
            state = imagePerfState;
        }

        return state;
    }

    /**
     * Marks the state invisible at timeMs and sends visibility 2; used by onFailure and onRelease
     * after their status update.
     */
    @VisibleForTesting
    private void recordHidden(ImagePerfState state, long timeMs) {
        state.setVisible(false);
        state.setInvisibilityEventTimeMs(timeMs);
        // 2: invisible
        notifyVisibility(state, 2);
    }

    /**
     * Counterpart of recordHidden, called from onSubmit after the status 0 notification.
     */
    @VisibleForTesting
    public void recordVisible(ImagePerfState state, long timeMs) {
        state.setVisible(true);
        state.setVisibilityEventTimeMs(timeMs);
        // 1: visible
        notifyVisibility(state, 1);
    }

    /**
     * Creates the handler on first asynchronous use, so both notify methods can post to it right
     * after this returns true.
     */
    private boolean isAsyncLogging() {
        boolean asyncLogging = this.asyncLogging.get();

        if (asyncLogging && handler == null) {
            ensureHandler();
        }

        return asyncLogging;
    }

    /**
     * The state object itself is posted, so in async mode the notifier reads its fields when the
     * message runs, not when it was queued.
     */
    private void notifyStatus(ImagePerfState state, int status) {
        if (isAsyncLogging()) {
            Preconditions.checkNotNull(handler); //checked in isAsyncLogging()

            Message m = handler.obtainMessage();
            m.what = MSG_STATUS_UPDATED;
            m.arg1 = status;
            m.obj = state;
            handler.sendMessage(m);
        } else {
            notifier.notifyStatusUpdated(state, status);
        }
    }

    private void notifyVisibility(ImagePerfState state, int visibility) {
        if (isAsyncLogging()) {
            Preconditions.checkNotNull(handler); //checked in isAsyncLogging()

            Message m = handler.obtainMessage();
            m.what = MSG_VISIBILITY_CHANGED;
            m.arg1 = visibility;
            m.obj = state;
            handler.sendMessage(m);
        } else {
            notifier.notifyListenersOfVisibilityStateUpdate(state, visibility);
        }
    }

    /**
     * Clears whichever state getPerfState returns; close delegates here.
     */
    public void reset() {
        ImagePerfState state = getPerfState();
        state.reset();
    }

    @Override
    public void onFinalImageSet(
            String id, @Nullable ImageInfo imageInfo, @Nullable ControllerListener2.Extras extraData) {
        // One timestamp serves both the final-image-set time and the request-end time, so the two
        // are equal.
        long now = clock.now();

        ImagePerfState state = getPerfState();
        state.setExtraData(extraData);
        state.setControllerFinalImageSetTimeMs(now);
        state.setImageRequestEndTimeMs(now);
        state.setControllerId(id);
        state.setImageInfo(imageInfo);
        notifyStatus(state, 3);
    }

    @Override
    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
        long now = clock.now();

        ImagePerfState state = getPerfState();
        state.setControllerIntermediateImageSetTimeMs(now);
        state.setControllerId(id);
        state.setImageInfo(imageInfo);
        notifyStatus(state, 2);
    }

    /**
     * Unlike the other callbacks, drawing sets no extra data and sends no visibility update.
     */
    @Override
    public void onImageDrawn(
            String id, ImageInfo imageInfo, DimensionsInfo dimensionsInfo) {
        ImagePerfState state = getPerfState();
        state.setControllerId(id);
        state.setImageDrawTimeMs(clock.now());
        state.setDimensionsInfo(dimensionsInfo);
        notifyStatus(state, 6);
    }

    @Override
    public void close() {
        reset();
    }

    @Override
    public void onFailure(String id, @Nullable Throwable error, @Nullable ControllerListener2.Extras extraData) {
        // The same timestamp is used for the failure time and for the hidden event recorded after
        // status 5.
        long now = clock.now();

        ImagePerfState state = getPerfState();
        state.setExtraData(extraData);
        state.setControllerFailureTimeMs(now);
        state.setControllerId(id);
        state.setErrorThrowable(error);
        notifyStatus(state, 5);
        recordHidden(state, now);
    }

    @Override
    public void onRelease(String id, @Nullable ControllerListener2.Extras extraData) {
        long now = clock.now();

        ImagePerfState state = getPerfState();
        state.setExtraData(extraData);
        state.setControllerId(id);

        // Example: if getImageLoadStatus returns 2, the cancel time is set and status 4 is sent;
        // if it returns 6, only the hidden update follows.
        int previousStatus = state.getImageLoadStatus();

        // Don't send CANCELED notification if the controller finished normally, already sent
        // an ERROR or already send as DRAW notification.
        if (previousStatus != 3
                && previousStatus != 5
                && previousStatus != 6) {
            state.setControllerCancelTimeMs(now);
            notifyStatus(state, 4);
        }

        // Visibility goes hidden on every release, whether or not a cancel was sent.
        recordHidden(state, now);
    }

    @Override
    public void onSubmit(
            final String id,
            @Nullable final Object callerContext,
            @Nullable final ControllerListener2.Extras extraData) {
        long now = clock.now();

        ImagePerfState state = getPerfState();

        // Runs before the submit fields are written, so those fields are set after the reset.
        state.resetPointsTimestamps();

        state.setControllerSubmitTimeMs(now);
        state.setControllerId(id);
        state.setCallerContext(callerContext);
        state.setExtraData(extraData);
        // Status 0 goes out before the visibility update, so listeners see the submit before
        // visibility 1.
        notifyStatus(state, 0);
        recordVisible(state, now);
    }

    /**
     * A static nested class, so it keeps no reference to the listener; it runs notifier calls on
     * the background looper.
     */
    static class ImagePerfHandler extends Handler {
        private final ImagePerfNotifier notifier;

        public ImagePerfHandler(@NonNull Looper looper, @NonNull ImagePerfNotifier notifier) {
            super(looper);
            this.notifier = notifier;
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            // Every message posted by the listener carries a state in obj, and checkNotNull fails
            // fast otherwise; any other what value is ignored.
            ImagePerfState state = (ImagePerfState) Preconditions.checkNotNull(message.obj);
            switch (message.what) {
                case MSG_STATUS_UPDATED:
                    notifier.notifyStatusUpdated(state, message.arg1);
                    break;
                case MSG_VISIBILITY_CHANGED:
                    notifier.notifyListenersOfVisibilityStateUpdate(state, message.arg1);
                    break;
            }
        }
    }
}
