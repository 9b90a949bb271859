/*
 * Decides whether an encoded image is large enough to resize. Each side is scaled by about 4/3 and
 * compared with the requested ResizeOptions, or with 2048 when none are given. shouldResizeImage
 * returns false for a null image and swaps width and height for images rotated 90 or 270 degrees.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.common.ResizeOptions;

/** Utility class for common calculations on image sizes */
@Nullsafe(Nullsafe.Mode.STRICT)
public final class ImageSizeUtils2 {
  private static final int QUARTER_TURN = 90;
  private static final int THREE_QUARTER_TURN = 270;

  public static final float SCALE_FACTOR = 1.3333334F;

  /**
   * The cast truncates toward zero, so 1536 becomes 2048 and 100 becomes 133.
   */
  public static int scaleDimension(int dimension) {
    return (int) (dimension * SCALE_FACTOR);
  }

  public static boolean fitsWithinLimits(
      int origWidth, int origHeight, @Nullable ResizeOptions resizeOptions) {
    // Both scaled sides must reach the limit. With no options, a 1500x3000 image scales to 2000
    // and 4000, and because 2000 is below 2048 the result is false.
    if (resizeOptions == null) {
      // User hasn't provided size: fall back to enormous caps
      if (scaleDimension(origWidth) < 2048.0F || scaleDimension(origHeight) < 2048) {
        return false;
      }
      return true;
    } else {
      if (scaleDimension(origWidth) < resizeOptions.width
          || scaleDimension(origHeight) < resizeOptions.height) {
        return false;
      }
      return true;
    }
  }

  public static boolean shouldResizeImage(
      @Nullable EncodedImage encodedImage, @Nullable ResizeOptions resizeOptions) {
    if (encodedImage == null) {
      return false;
    }

    int rotationAngle = encodedImage.getRotationAngle();
    if (rotationAngle == QUARTER_TURN || rotationAngle == THREE_QUARTER_TURN) {
      return fitsWithinLimits(encodedImage.getHeight(), encodedImage.getWidth(), resizeOptions);
    }

    return fitsWithinLimits(encodedImage.getWidth(), encodedImage.getHeight(), resizeOptions);
  }
}
