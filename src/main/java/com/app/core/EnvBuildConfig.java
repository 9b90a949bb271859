/*
 * Compile-time constants for a release, non-debug build. They give the package name, version code
 * and name, an empty flavor, and a deprecated legacy package name.
 */
package com.app.core;

public final class EnvBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.galdetix.env";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.galdetix.env";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 100003;
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "1.1.0";
}
