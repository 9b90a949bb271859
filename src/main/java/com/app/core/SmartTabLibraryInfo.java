/*
 * Compile-time constants for a release, non-debug build. They give the package name, an empty
 * flavor, and the version name and code.
 */
package com.app.core;

public final class SmartTabLibraryInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.ogaclejapan.smarttablayout.utils";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "2.0.0";
    public static final int VERSION_CODE = 18;
}
