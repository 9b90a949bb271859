package com.app.core;

public final class ImagePipelineBuildConfig2 {
  /**
   * These are compile-time constants, inlined into code that reads them, so changing them requires
   * recompiling that code.
   */
  public static final String PACKAGE_NAME = "com.facebook.imagepipelinebase";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
