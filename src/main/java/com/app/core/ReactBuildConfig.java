package com.app.core;

/**
 * React Native 构建配置类
 */
public final class ReactBuildConfig {

    /** 包名 */
    public static final String PACKAGE_NAME = "com.facebook.react";

    /** 构建类型 */
    public static final String BUILD_TYPE = "release";

    /** 版本号 */
    public static final int VERSION_CODE = 0;

    /** 是否启用调试 */
    public static final boolean IS_DEBUG = false;

    /** 是否启用特性 */
    public static final boolean ENABLE_FEATURE = false;

    /** 特性级别 */
    public static final int FEATURE_LEVEL = 0;

}
