/*
 * Each source is tried only while no transcoder has been found, and a null from one step passes
 * the request to the next. The type is an Integer so that null means no preference. Type 0 asks
 * the native factory, type 1 builds the resizing transcoder, and any other value throws instead of
 * falling through.
 */
package com.app.core;

import com.facebook.imagepipeline.nativecode.NativeImageTranscoderFactory;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;
import com.facebook.imagepipeline.transcoder.ImageTranscoderFactory;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

/**
 * Picks a transcoder: the primary factory first, then the configured transcoder type
 * (0 or 1), then the provider's transcoder when native code is in use, and finally
 * the resizing transcoder.
 */

@Nullsafe(Nullsafe.Mode.STRICT)
public class MultiImageTranscoderFactory implements ImageTranscoderFactory {
    private final int maxBitmapSize;
    private final boolean ensureTranscoderLibraryLoaded;
    private final boolean useDownSamplingRatio;
    /**
     * Null means there is no primary factory. createFromFactory then returns null and selection
     * continues.
     */
    @Nullable private final ImageTranscoderFactory primaryImageTranscoderFactory;
    /**
     * Null skips the type step entirely, and only 0 and 1 are accepted.
     */
    @Nullable private final Integer imageTranscoderType;

    public MultiImageTranscoderFactory(
            final int maxBitmapSize,
            final boolean useDownSamplingRatio,
            @Nullable final ImageTranscoderFactory primaryImageTranscoderFactory,
            @Nullable final Integer imageTranscoderType,
            final boolean ensureTranscoderLibraryLoaded) {
        this.maxBitmapSize = maxBitmapSize;
        this.useDownSamplingRatio = useDownSamplingRatio;
        this.primaryImageTranscoderFactory = primaryImageTranscoderFactory;
        this.imageTranscoderType = imageTranscoderType;
        this.ensureTranscoderLibraryLoaded = ensureTranscoderLibraryLoaded;
    }

    @Nullable
    private ImageTranscoder createFromFactory(
            final ImageFormat imageFormat, final boolean isResizingEnabled) {
        if (primaryImageTranscoderFactory == null) {
            return null;
        } else {
            return primaryImageTranscoderFactory.createImageTranscoder(
                    imageFormat, isResizingEnabled);
        }
    }

    @Nullable
    private ImageTranscoder createFromType(
            final ImageFormat imageFormat, final boolean isResizingEnabled) {
        if (imageTranscoderType == null) {
            return null;
        }

        int imageTranscoderTypeValue = imageTranscoderType;
        switch (imageTranscoderTypeValue) {
            case 0:
                return createFromFallback(imageFormat, isResizingEnabled);
            case 1:
                return createLegacy(imageFormat, isResizingEnabled);
            default:
                // An unknown type stops selection with an exception, even though the native and
                // resizing steps could still supply a transcoder.
                throw new IllegalArgumentException("Invalid ImageTranscoderType");
        }
    }

    @Nullable
    private ImageTranscoder createFromFallback(
            final ImageFormat imageFormat, final boolean isResizingEnabled) {
        // The native factory gets the same size, downsampling and library-loading settings. Its
        // result is treated as nullable, which lets selection move on.
        return NativeImageTranscoderFactory.getNativeImageTranscoderFactory(
                        maxBitmapSize, useDownSamplingRatio, ensureTranscoderLibraryLoaded)
                .createImageTranscoder(imageFormat, isResizingEnabled);
    }

    private ImageTranscoder createLegacy(
            final ImageFormat imageFormat, final boolean isResizingEnabled) {
        // A new resizing factory is built on each call, configured only with maxBitmapSize.
        return new ResizingTranscoderFactory(maxBitmapSize)
                .createImageTranscoder(imageFormat, isResizingEnabled);
    }

    @Override
    public ImageTranscoder createImageTranscoder(
            final ImageFormat imageFormat, final boolean isResizingEnabled) {
        @Nullable ImageTranscoder imageTranscoder;

        imageTranscoder = createFromFactory(imageFormat, isResizingEnabled);
        if (imageTranscoder == null) {
            imageTranscoder = createFromType(imageFormat, isResizingEnabled);
        }
        // Runs only when NativeCodeSwitch reports native code in use. With type 0 and a null
        // native result, this step asks the native factory a second time.
        if (imageTranscoder == null && NativeCodeSwitch.getUseNativeCode()) {
            imageTranscoder = createFromFallback(imageFormat, isResizingEnabled);
        }
        if (imageTranscoder == null) {
            // Final step. For example, with no primary factory, a null type and native code off,
            // the three earlier steps give null and the resizing transcoder is returned.
            imageTranscoder = createLegacy(imageFormat, isResizingEnabled);
        }

        return imageTranscoder;
    }
}
