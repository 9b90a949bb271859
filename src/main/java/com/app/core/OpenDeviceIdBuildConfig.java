/*
 * Compile-time build constants for a library package: release build type, debug off, empty flavor,
 * version name 1.0 and version code 1.
 */
package com.app.core;

public final class OpenDeviceIdBuildConfig {

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE = "com.zui.opendeviceidlibrary";

    
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
}
