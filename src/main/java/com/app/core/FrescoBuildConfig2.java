/*
 * Fixed build constants for the image pipeline module: DEBUG false, a release build, and the
 * native memory type name.
 */
package com.app.core;

public final class FrescoBuildConfig2 {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String NATIVE_MEMORY_TYPE = "com.facebook.fresco.memorytypes.nativememory";
}
