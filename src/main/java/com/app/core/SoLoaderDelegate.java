/*
 * Forwards library path, version and load requests straight to SoLoader. Only the load flags
 * change: the caller's bit 1 maps to SoLoader flag 16, and all other bits are dropped.
 */
package com.app.core;

import com.facebook.soloader.SoLoader;
import com.facebook.soloader.nativeloader.NativeLoaderDelegate;

import java.io.IOException;

public class SoLoaderDelegate implements NativeLoaderDelegate {

  @Override
  public String getLibraryPath(String shortName) throws IOException {
    return SoLoader.getLibraryPath(shortName);
  }

  @Override
  public int getSoSourcesVersion() {
    return SoLoader.getSoSourcesVersion();
  }

  @Override
  public boolean loadLibrary(String shortName, int LoadFlags) {
    // Translate the caller's flag bit 1 into the loader's flag 16.
    boolean loadEntireLibraryFlag = (LoadFlags & 1) != 0;
    // For example, flags 3 give 16 and flags 2 give 0.
    int soLoaderLoadFlags = loadEntireLibraryFlag ? 16 : 0;

    return SoLoader.loadLibrary(shortName, soLoaderLoadFlags);
  }

}
