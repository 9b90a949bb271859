/*
 * Holds an immutable description of an image request: its URI, encoded-image origin, caller
 * context, width, height and size, each set once by a constructor and read through getters. The
 * shared EMPTY instance has a null URI and context, the NOT_SET origin, and -1 for all three
 * numbers.
 */
package com.app.core;

import android.net.Uri;

import com.facebook.imagepipeline.image.EncodedImageOrigin;
import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.LOCAL)
public class ImageRequestInfo {
  public static final ImageRequestInfo EMPTY = new ImageRequestInfo();
  /**
   * Marks width, height and size as unknown in EMPTY; the public constructor does not enforce any
   * range.
   */
  private static final int UNSET = -1;
  @Nullable private final Uri uri;
  @Nullable private final EncodedImageOrigin origin;
  @Nullable private final Object callerContext;
  private final int width;
  private final int height;
  private final int size;

  private ImageRequestInfo() {
    this.uri = null;
    this.origin = EncodedImageOrigin.NOT_SET;
    this.callerContext = null;
    this.width = UNSET;
    this.height = UNSET;
    this.size = UNSET;
  }

  /**
   * Stores every argument exactly as given, with no checks.
   */
  public ImageRequestInfo(
      Uri uri,
      final EncodedImageOrigin origin,
      @Nullable Object callerContext,
      final int width,
      final int height,
      final int size) {
    this.uri = uri;
    this.origin = origin;
    this.callerContext = callerContext;
    this.width = width;
    this.height = height;
    this.size = size;
  }

  @Nullable
  public Object getCallerContext() {
    return callerContext;
  }

  public int getHeight() {
    return height;
  }

  @Nullable
  public EncodedImageOrigin getOrigin() {
    return origin;
  }

  public int getSize() {
    return size;
  }

  public int getWidth() {
    return width;
  }

  @Nullable
  public Uri getUri() {
    return uri;
  }
}
