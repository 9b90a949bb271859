package com.app.core;

import com.facebook.common.util.HashCodeUtil;
import com.facebook.infer.annotation.Nullsafe;

import java.util.Locale;

import javax.annotation.Nullable;
import com.facebook.common.internal.Preconditions;

@Nullsafe(Nullsafe.Mode.STRICT)
public class BitmapSize {
  public final int width;
  public final int height;
  public final float maxBitmapSize;
  public final float roundUpFraction;

  /**
   * Float division gives about 0.6667, whereas 2 / 3 in int arithmetic would be 0.
   */
  public static final float DEFAULT_ROUND_UP_FRACTION = 2 / 3f;

  /**
   * Creates a new BitmapSize instance.
   *
   * <p>Defaults to a max bitmap size of 2048 and a round-up fraction of 2/3.
   */
  public BitmapSize(int width, int height) {
    this(width, height, 2048);
  }

  /**
   * Creates a new BitmapSize instance.
   *
   * <p>Defaults to a round-up fraction of 2/3.
   *
   * @param width Width of the bitmap.
   * @param height Height of the bitmap.
   * @param maxBitmapSize The maximum size that the bitmap can be.
   */
  public BitmapSize(int width, int height, float maxBitmapSize) {
    this(width, height, maxBitmapSize, DEFAULT_ROUND_UP_FRACTION);
  }

  /**
   * Creates a new BitmapSize instance.
   *
   * @param width Width of the bitmap.
   * @param height Height of the bitmap.
   * @param maxBitmapSize The maximum size that the bitmap can be.
   * @param roundUpFraction The fraction of the maxBitmapSize to round up to.
   */
  public BitmapSize(int width, int height, float maxBitmapSize, float roundUpFraction) {
    // Non-positive sizes are rejected here. create and createSquare return null for them instead.
    Preconditions.checkArgument(width > 0);
    Preconditions.checkArgument(height > 0);
    this.width = width;
    this.height = height;
    this.maxBitmapSize = maxBitmapSize;
    this.roundUpFraction = roundUpFraction;
  }

  @Nullable
  public static BitmapSize create(int width, int height) {
    return width > 0 && height > 0 ? new BitmapSize(width, height) : null;
  }

  @Nullable
  public static BitmapSize createSquare(int side) {
    return side > 0 ? new BitmapSize(side, side) : null;
  }

  @Override
  public boolean equals(@Nullable Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof BitmapSize)) {
      return false;
    }
    final BitmapSize that = (BitmapSize) other;
    // Only width and height are compared, so sizes that differ only in maxBitmapSize or
    // roundUpFraction are equal. hashCode matches this.
    return this.width == that.width && this.height == that.height;
  }

  @Override
  public int hashCode() {
    return HashCodeUtil.hashCode(this.width, this.height);
  }

  @Override
  public String toString() {
    // A null Locale disables localisation, so the output always looks like 640x480.
    return String.format((Locale) null, "%dx%d", this.width, this.height);
  }
}
