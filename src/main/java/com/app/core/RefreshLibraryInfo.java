package com.app.core;

/**
 * These are compile-time constants that Java inlines into callers, so a changed value reaches
 * callers only after they are rebuilt.
 */
public final class RefreshLibraryInfo {
    /**
     * Denotes whether the library is compiled in debug mode.
     */
    public static final boolean DEBUG = false;

    /**
     * The build type for the library.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The flavor for the library.
     */
    public static final String FLAVOR = "";

    /**
     * The version code for the library.
     */
    public static final int VERSION_CODE = 1;

    /**
     * The version name for the library.
     */
    public static final String VERSION_NAME = "1.0";

    /**
     * The package name for the library.
     */
    public static final String LIBRARY_PACKAGE = "com.scwang.smart.refresh.layout.kernel";
}
