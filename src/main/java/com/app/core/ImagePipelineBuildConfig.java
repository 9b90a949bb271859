package com.app.core;

/**
 * Fixed release values. DEBUG is a compile-time false, so guarded branches can be dropped.
 */
public final class ImagePipelineBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.facebook.imagepipeline";
  public static final String BUILD_TYPE = "release";
}
