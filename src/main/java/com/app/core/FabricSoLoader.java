/*
 * Loads the native library behind a static volatile flag, wrapping the load in a trace section and
 * in start and end markers.
 */
package com.app.core;

import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.soloader.SoLoader;
import com.facebook.systrace.Systrace;

/**
 * Loads the fabricjni native library once.
 */
public class FabricSoLoader{
  private static volatile boolean sIsLoaded = false;

  public static void loadFabricLibrary() {
    if (sIsLoaded) {
      return;
    }

    Systrace.beginSection(0L, "FabricSoLoader.staticInit::load:fabricjni");
    ReactMarker.logMarker(ReactMarkerConstants.LOAD_REACT_NATIVE_SO_FILE_START);
    SoLoader.loadLibrary("fabricjni");
    ReactMarker.logMarker(ReactMarkerConstants.LOAD_REACT_NATIVE_SO_FILE_END);
    Systrace.endSection(0L);
    // The flag is set only after loadLibrary returns, so a load that throws leaves it false and
    // the next call tries again.
    sIsLoaded = true;
  }
}
