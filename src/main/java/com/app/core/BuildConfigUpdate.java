/*
 * Build constants: debugging off, a release build type and a package name.
 */
package com.app.core;

public final class BuildConfigUpdate {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "cn.reactnative.modules.update";
  public static final String BUILD_TYPE = "release";
}
