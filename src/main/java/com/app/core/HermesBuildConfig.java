/*
 * Compile-time constants for a release, non-debug build and its package name.
 */
package com.app.core;

public final class HermesBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.facebook.hermes";
    public static final String BUILD_TYPE = "release";
}
