/*
 * Build constants: debugging off, release build type, an empty flavor, and the package name,
 * version code and version name.
 */
package com.app.core;

final public class BuildConfigTabLayout {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.ogaclejapan.smarttablayout";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "2.0.0";
}
