/*
 * Its single static method asks SoLoader's NativeLoader to load the library named native-filters
 * each time it is called.
 */
package com.app.core;

import com.facebook.infer.annotation.Nullsafe;
import com.facebook.soloader.nativeloader.NativeLoader;

@Nullsafe(Nullsafe.Mode.STRICT)
public class NativeFiltersInitializer {
  /**
   * Loads the native-filters library.
   */
  public static void enableNativeFilters() {
    NativeLoader.loadLibrary("native-filters");
  }
}
