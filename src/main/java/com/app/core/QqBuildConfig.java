/*
 * Fixed build constants for the login module: DEBUG false, a release build, an empty flavor,
 * version code 1 and version name 1.0.
 */
package com.app.core;

public final class QqBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE = "com.galdetix.login.qq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
