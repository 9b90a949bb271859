/*
 * Supplies the image pipeline with SimpleImageTranscoder instances capped at one fixed maximum
 * bitmap size. Every image format gets the same kind of transcoder; only the caller's resizing
 * flag varies per request.
 */
package com.app.core;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoder;
import com.facebook.imagepipeline.transcoder.ImageTranscoderFactory;
import com.facebook.infer.annotation.Nullsafe;

@Nullsafe(Nullsafe.Mode.STRICT)
public class ResizingTranscoderFactory implements ImageTranscoderFactory {
    private final int maxBitmapSize;

    public ResizingTranscoderFactory(final int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    @Override
    public ImageTranscoder createImageTranscoder(
            ImageFormat imageFormat,
            boolean isResizingEnabled) {

        // imageFormat is not consulted; maxBitmapSize comes from the constructor and is the same
        // for every transcoder.
        return new SimpleImageTranscoder(
                isResizingEnabled,
                maxBitmapSize);
    }
}
