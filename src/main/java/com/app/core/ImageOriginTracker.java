package com.app.core;

import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/**
 * Tracks the origin of the last loaded image.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class ImageOriginTracker implements ImageOriginListener {

    /**
     * Stays 1 until the first load callback arrives.
     */
    private int imageOrigin = 1;

    public int getImageOrigin() {
        return imageOrigin;
    }

    @Override
    public void onImageLoaded(String controllerId, int imageOrigin, boolean successful,
            @Nullable String ultimateProducerName) {
        // Overwritten on every callback, failed loads included, so it reflects the most recent
        // attempt.
        this.imageOrigin = imageOrigin;
    }
}
