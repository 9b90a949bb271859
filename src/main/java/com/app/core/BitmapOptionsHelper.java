/*
 * Writes the given ColorSpace into the outColorSpace field of a BitmapFactory.Options instance.
 */
package com.app.core;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class BitmapOptionsHelper {
  public static void setColorSpace(BitmapFactory.Options options, ColorSpace outColorSpace) {
    options.outColorSpace = outColorSpace;
  }
}
