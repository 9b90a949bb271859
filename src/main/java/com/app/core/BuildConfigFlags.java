/*
 * Compile-time constants for a release build with debugging turned off, plus a library name
 * string.
 */
package com.app.core;

public final class BuildConfigFlags {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final boolean ENABLED = true;
  public static final String LIBRARY_NAME = "com.facebook.fbjni";
}
