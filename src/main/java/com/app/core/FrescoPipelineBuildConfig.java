package com.app.core;

/**
 * Build constants for the drawee pipeline backend library: release build type, debugging disabled.
 */
public final class FrescoPipelineBuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.facebook.drawee.backends.pipeline";
}
