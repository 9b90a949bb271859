/*
 * Holds an image's optional pixel size and color space. A width or height of -1 means unknown: for
 * example, (100, -1) stores no size, so getSize returns null rather than a partial pair.
 */
package com.app.core;

import android.graphics.ColorSpace;
import android.util.Pair;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public class ImageSizeInfo {
  private final @Nullable Pair<Integer, Integer> size;
  private final @Nullable ColorSpace colorSpace;

  public ImageSizeInfo(int width, int height, @Nullable ColorSpace colorSpace) {
    this.size =
        (width != -1 && height != -1)
            ? new Pair<>(width, height)
            : null;
    this.colorSpace = colorSpace;
  }

  public @Nullable ColorSpace getColorSpace() {
    return this.colorSpace;
  }

  public @Nullable Pair<Integer, Integer> getSize() {
    return this.size;
  }
}
