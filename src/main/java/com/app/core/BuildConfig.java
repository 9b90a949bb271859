package com.app.core;

public final class BuildConfig {

    public static final String PACKAGE_NAME = "com.vivo.identifier";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 1;

    public static final String JAR_NAME = "1.0.0.1.jar";
}
