/*
 * Decodes an encoded image by choosing a decoder from its format. decode first defers to a
 * per-request decoder from the options, then works out the format by reading the stream when it is
 * unknown, then looks in an optional map of decoders by format. If none of those applies, the
 * built-in dispatcher sends JPEG to decodeJpeg, GIF to decodeStatic, animated WebP to the injected
 * WebP decoder, rejects UNKNOWN, and decodes everything else generically through the platform
 * decoder.
 */
package com.app.core;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.decoder.DecodeException;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.platform.PlatformDecoder;
import com.facebook.imagepipeline.transformation.CircularTransformation;
import com.facebook.infer.annotation.Nullsafe;

import java.io.InputStream;
import java.util.Map;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.common.ImageDecodeOptions;

/** Uses the image format to delegate to the appropriate decoder. */
@Nullsafe(Nullsafe.Mode.LOCAL)
public class ImageFormatDispatcher implements ImageDecoder {
    @Nullable
    private final ImageDecoder gifDecoder;
    @Nullable
    private final ImageDecoder webpDecoder;
    private final PlatformDecoder platformDecoder;

    @Nullable
    private final Map<ImageFormat, ImageDecoder> customDecoders;

    /**
     * The built-in fallback, used only after the per-request decoder and the custom map have both
     * passed. It reads the format again from the image, so it sees the value that decode may have
     * just stored. A null format matches none of the branches and goes to decodeGeneric.
     */
    private final ImageDecoder formatDispatcher =
            new ImageDecoder() {
                @Override
                public CloseableImage decode(
                        EncodedImage encodedImage,
                        int length,
                        QualityInfo qualityInfo,
                        ImageDecodeOptions options) {
                    ImageFormat imageFormat = encodedImage.getImageFormat();
                    if (imageFormat == DefaultImageFormats.JPEG) {
                        return decodeJpeg(encodedImage, length, qualityInfo, options);
                    } else if (imageFormat == DefaultImageFormats.GIF) {
                        // GIFs go through decodeStatic, which picks between the GIF decoder and a
                        // plain single-frame decode.
                        return decodeStatic(encodedImage, length, qualityInfo, options);
                    } else if (imageFormat == DefaultImageFormats.WEBP_ANIMATED) {
                        return decodeAnimatedWebP(encodedImage, length, qualityInfo, options);
                    } else if (imageFormat == ImageFormat.UNKNOWN) {
                        throw new DecodeException("unknown image format", encodedImage);
                    }
                    return decodeGeneric(encodedImage, options);
                }
            };

    public ImageFormatDispatcher(
            @Nullable final ImageDecoder gifDecoder,
            @Nullable final ImageDecoder webpDecoder,
            final PlatformDecoder platformDecoder) {
        this(gifDecoder, webpDecoder, platformDecoder, null);
    }

    public ImageFormatDispatcher(
            @Nullable final ImageDecoder gifDecoder,
            @Nullable final ImageDecoder webpDecoder,
            final PlatformDecoder platformDecoder,
            @Nullable Map<ImageFormat, ImageDecoder> customDecoders) {
        this.gifDecoder = gifDecoder;
        this.webpDecoder = webpDecoder;
        this.platformDecoder = platformDecoder;
        this.customDecoders = customDecoders;
    }
    /**
     * Throws when no WebP decoder was supplied to the constructor, so animated WebP fails rather
     * than falling back to a static decode.
     */
    public CloseableImage decodeAnimatedWebP(
            final EncodedImage encodedImage,
            final int length,
            final QualityInfo qualityInfo,
            final ImageDecodeOptions options) {
        if (webpDecoder == null) {
            throw new DecodeException("Animated WebP support not set up!", encodedImage);
        }
        return webpDecoder.decode(encodedImage, length, qualityInfo, options);
    }

    public CloseableImage decodeStatic(
            final EncodedImage encodedImage,
            final int length,
            final QualityInfo qualityInfo,
            final ImageDecodeOptions options) {
        // -1 in either dimension means the size is not known, and the image is rejected before any
        // decoder runs.
        if (encodedImage.getWidth() == -1
                || encodedImage.getHeight() == -1) {
            throw new DecodeException("image width or height is incorrect", encodedImage);
        }
        ImageDecodeOptions updatedOptions = options;
        // The GIF decoder is used only when the options do not force a static image and one was
        // supplied; otherwise the GIF is decoded as a plain bitmap.
        if (!options.forceStaticImage && gifDecoder != null) {
            return gifDecoder.decode(encodedImage, length, qualityInfo, updatedOptions);
        } else {
            return decodeGeneric(encodedImage, updatedOptions);
        }
    }


    public CloseableStaticBitmap decodeJpeg(
            final EncodedImage encodedImage,
            int length,
            QualityInfo qualityInfo,
            ImageDecodeOptions options) {
        // Decodes through the platform JPEG path with the caller's length and quality info, so the
        // result carries the caller's quality rather than full quality.
        CloseableReference<Bitmap> bitmapReference =
                platformDecoder.decodeJPEGFromEncodedImageWithColorSpace(
                        encodedImage, options.bitmapConfig, null, length, options.colorSpace);

        CloseableStaticBitmap closeableStaticBitmap;
        try {
            // The transformation runs on the bitmap in place before it is wrapped, and its return
            // value records whether it was applied.
            boolean isRoundedApplied = BitmapTransformHelper.applyTransformation(options.bitmapTransformation, bitmapReference);
            closeableStaticBitmap =
                    new CloseableStaticBitmap(
                            bitmapReference,
                            qualityInfo,
                            encodedImage.getRotationAngle(),
                            encodedImage.getExifOrientation());
            // The flag is true only when the transformation was both applied and circular; any
            // other transformation records false even if it succeeded.
            closeableStaticBitmap.setImageExtra("is_rounded", isRoundedApplied && options.bitmapTransformation instanceof CircularTransformation);

        } finally {
            // The local reference is closed in finally, so it is released even when the
            // transformation or the constructor throws.
            bitmapReference.close();
        }
        return closeableStaticBitmap;
    }

    public CloseableStaticBitmap decodeGeneric(
            final EncodedImage encodedImage,
            ImageDecodeOptions options) {
        CloseableReference<Bitmap> bitmapReference =
                platformDecoder.decodeFromEncodedImageWithColorSpace(
                        encodedImage, options.bitmapConfig, null, options.colorSpace);
        CloseableStaticBitmap closeableStaticBitmap;
        try {
            boolean isRoundedApplied = BitmapTransformHelper.applyTransformation(options.bitmapTransformation, bitmapReference);
            // Unlike decodeJpeg, the result is always marked as full quality, and the length and
            // quality arguments are not used.
            closeableStaticBitmap =
                    new CloseableStaticBitmap(
                            bitmapReference,
                            QualityInfoImpl.FULL_QUALITY,
                            encodedImage.getRotationAngle(),
                            encodedImage.getExifOrientation());
            closeableStaticBitmap.setImageExtra("is_rounded", isRoundedApplied && options.bitmapTransformation instanceof CircularTransformation);
        } finally {
            bitmapReference.close();
        }
        return closeableStaticBitmap;
    }

    @Override
    public CloseableImage decode(
            final EncodedImage encodedImage, final int length, final QualityInfo qualityInfo, final ImageDecodeOptions options) {
        // A decoder set on the options takes priority over everything else, including the format
        // check.
        ImageDecoder customImageDecoder = options.customImageDecoder;
        if (customImageDecoder != null) {
            return customImageDecoder.decode(encodedImage, length, qualityInfo, options);
        }

        ImageFormat imageFormat = encodedImage.getImageFormat();
        // When the format is missing or unknown, it is detected from the stream and written back
        // onto the image so later steps see it. If there is no stream, the format stays as it was.
        if (imageFormat == null || imageFormat == ImageFormat.UNKNOWN) {
            InputStream inputStream = encodedImage.getInputStream();
            if (inputStream != null) {
                imageFormat = ImageFormatChecker.getImageFormat_WrapIOException(inputStream);
                encodedImage.setImageFormat(imageFormat);
            }
        }

        // Custom decoders are looked up by the resolved format before the built-in branches, so an
        // entry here can replace the handling of a standard format such as JPEG.
        if (customDecoders != null) {
            ImageDecoder decoder = customDecoders.get(imageFormat);
            if (decoder != null) {
                return decoder.decode(encodedImage, length, qualityInfo, options);
            }
        }

        return formatDispatcher.decode(encodedImage, length, qualityInfo, options);
    }
}
