/*
 * Fixed build constants: debug off, release build type, native image-code package name.
 */
package com.app.core;

public final class AppBuildConfig  {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String NATIVE_LIBRARY_PACKAGE = "com.facebook.imagepipeline.nativecode";
}
