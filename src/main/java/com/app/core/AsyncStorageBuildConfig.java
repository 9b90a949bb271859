/*
 * Holds compile-time constants for the async storage library: package name, version number,
 * release build type, and disabled boolean flags.
 */
package com.app.core;

public final class AsyncStorageBuildConfig {
  public static final String PACKAGE_NAME = "com.reactnativecommunity.asyncstorage";
  public static final Long VERSION = 6L;
  public static final String BUILD_TYPE = "release";

  public static final boolean FEATURE_FLAG_ONE = false;
  public static final boolean FEATURE_FLAG_TWO = false;
  public static final boolean DEBUG = false;
}
