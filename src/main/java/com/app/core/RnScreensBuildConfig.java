package com.app.core;

/**
 * React Native Screens 构建配置类
 */
public final class RnScreensBuildConfig {

    /** 包名 */
    public static final String PACKAGE_NAME = "com.swmansion.rnscreens";

    /** 是否启用 */
    public static final boolean ENABLED = true;

    /** 构建类型 */
    public static final String BUILD_TYPE = "release";

    /** 是否启用调试 */
    public static final boolean IS_DEBUG = false;

}
