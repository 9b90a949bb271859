package com.app.core;

/**
 * ARouter构建配置常量
 */
public final class ARouterConfig {

    // 包名
    public static final String ROUTER_PACKAGE = "com.alibaba.android.arouter";

    // ARouter是否为调试模式
    public static final boolean DEBUG = false;

    // 构建类型
    public static final String BUILD_TYPE = "release";
}
