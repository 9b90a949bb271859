/*
 * Fixed build constants for the core library module: DEBUG parses "false" to false, and the build
 * type is release.
 */
package com.app.core;

public final class FacebookCoreBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE = "com.facebook.fbcore";
  public static final String BUILD_TYPE = "release";
}
