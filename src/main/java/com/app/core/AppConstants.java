/*
 * Release build type with debug off, plus one fixed prefix string constant.
 */
package com.app.core;

public final class AppConstants {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String EXCEPTION_PREFIX = "ex.f";
}
