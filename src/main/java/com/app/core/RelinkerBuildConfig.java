/*
 * Compile-time build constants for a library package: release build type, debug off, empty flavor
 * and version name, version code 1.
 */
package com.app.core;

public final class RelinkerBuildConfig {

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE = "com.melrevik.relinker";

    
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "";

    
    public static final String BUILD_TYPE = "release";
}
