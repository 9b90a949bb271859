package com.app.core;

import com.facebook.infer.annotation.Nullsafe;

/**
 * Holds no state. Its only effect is the native library load below.
 */
@Nullsafe(Nullsafe.Mode.STRICT)
public class NativeFiltersInitializer {
  /**
   * Loads the native-filters library.
   */
  public static void enableNativeFilters() {
    NativeLibLoader.loadLibrary("native-filters");
  }
}
