/*
 * Build constants: debugging off, a release build type and a package name.
 */
package com.app.core;

public final class BuildConfigFresco {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.facebook.fresco.ui.common";
  public static final String BUILD_TYPE = "release";
}
