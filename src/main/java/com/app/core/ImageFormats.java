package com.app.core;

import com.facebook.common.internal.ImmutableList;
import com.facebook.imageformat.ImageFormat;
import com.facebook.infer.annotation.Nullsafe;

import java.util.ArrayList;
import java.util.List;

/** Static list of some predefined image formats */
@Nullsafe(Nullsafe.Mode.STRICT)
public final class ImageFormats {

  /**
   * Built on the first getAll call and reused afterwards.
   */
  private static ImmutableList<ImageFormat> cachedFormats = null;

  /** ImageFormat instance representing the JPEG format */
  public static final ImageFormat JPEG = new ImageFormat("JPEG", "jpeg");

  /** ImageFormat instance representing the PNG format */
  public static final ImageFormat PNG = new ImageFormat("PNG", "png");

  /** ImageFormat instance representing the GIF format */
  public static final ImageFormat GIF = new ImageFormat("GIF", "gif");

  /** ImageFormat instance representing the BMP format */
  public static final ImageFormat BMP = new ImageFormat("BMP", "bmp");

  /** ImageFormat instance representing the ICO format */
  public static final ImageFormat ICO = new ImageFormat("ICO", "ico");

  /** ImageFormat instance representing the simple WEBP format */
  public static final ImageFormat WEBP_SIMPLE = new ImageFormat("WEBP_SIMPLE", "webp");

  /** ImageFormat instance representing the lossless WEBP format */
  public static final ImageFormat WEBP_LOSSLESS = new ImageFormat("WEBP_LOSSLESS", "webp");

  /** ImageFormat instance representing the extended WEBP format */
  public static final ImageFormat WEBP_EXTENDED = new ImageFormat("WEBP_EXTENDED", "webp");

  /**
   * ImageFormat instance representing the extended WEBP format with Alpha Channel
   */
  public static final ImageFormat WEBP_EXTENDED_ALPHA = new ImageFormat("WEBP_EXTENDED_WITH_ALPHA", "webp");

  /**
   * ImageFormat instance representing the extended WEBP format with animation
   */
  public static final ImageFormat WEBP_ANIMATED = new ImageFormat("WEBP_ANIMATED", "webp");

  /** ImageFormat instance representing the high efficiency image file format */
  public static final ImageFormat HEIF = new ImageFormat("HEIF", "heif");
  /**
   * ImageFormat instance representing the DNG format
   */
  public static final ImageFormat DNG = new ImageFormat("DNG", "dng");

  /**
   * Private constructor, since only the static members are meant to be used.
   */
  private ImageFormats() {
  }

  /** Returns the cached list of the predefined image formats, DNG excluded. */
  public static List<ImageFormat> getAll() {
    // DNG is not added here, so it never appears in the returned list.
    if (cachedFormats == null) {
      List<ImageFormat> f = new ArrayList<>(9);
      f.add(JPEG);
      f.add(PNG);
      f.add(GIF);
      f.add(BMP);
      f.add(ICO);
      f.add(WEBP_SIMPLE);
      f.add(WEBP_LOSSLESS);
      f.add(WEBP_EXTENDED);
      f.add(WEBP_EXTENDED_ALPHA);
      f.add(WEBP_ANIMATED);
      f.add(HEIF);
      // The cached list is immutable, so callers can't change what later calls return.
      cachedFormats = ImmutableList.copyOf(f);
    }

    return cachedFormats;
  }

  /**
   * Checks if an ImageFormat instance represents a webp format which is not animated.
   */
  public static boolean isStaticWebp(ImageFormat format) {
    // Compares by reference, so only these constants match; another ImageFormat named
    // "WEBP_SIMPLE" would not. Five webp variants share the "webp" extension, so the extension
    // alone can't tell them apart.
    return format == WEBP_SIMPLE
        || format == WEBP_LOSSLESS
        || format == WEBP_EXTENDED
        || format == WEBP_EXTENDED_ALPHA;
  }

  /** Checks if an ImageFormat instance represents a static or animated webp format */
  public static boolean isWebp(ImageFormat format) {
    // Animated webp counts as webp but not as static webp.
    return isStaticWebp(format) || format == WEBP_ANIMATED;
  }
}
