/*
 * Compile-time build constants: application id, release build type, debug off, an empty flavor,
 * and version code 1 named 1.0.
 */
package com.app.core;

public final class AppConfig3 {
    public static final String APPLICATION_ID = "com.lihang";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
