package com.app.core;

/**
 * 构建信息常量
 */
public final class BuildInfo {

    /**
     * These are compile-time constants, so callers inline them and must be recompiled after a
     * change.
     */
    public final static String BUILD_TYPE = "release";
    public final static boolean DEBUG = false;
    public final static String IMAGE_PIPELINE_PACKAGE = "com.facebook.imagepipeline.backends.okhttp3";
}
