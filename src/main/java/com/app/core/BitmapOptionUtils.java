/*
 * Copies a caller-chosen Bitmap.Config into the given decode options' outConfig field, overwriting
 * whatever value it held.
 */
package com.app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * BitmapFactory.Options 桥接的工具类
 */
public final class BitmapOptionUtils {

  public static void setConfig(BitmapFactory.Options options, Bitmap.Config config) {
    options.outConfig = config;
  }
}
