/*
 * Compile-time constants for the device-id module: a package name, a build type, an empty channel,
 * a version name and code, and a debug flag set to false.
 */
package com.app.core;

/**
 * 设备信息配置类，用于存储设备ID相关的常量和配置
 */
public final class DeviceIdConfig {

    // 包名配置
    public static final String MIUI_PACKAGE = "com.miui.deviceid";

    // 构建类型
    public static final String BUILD_TYPE = "release";

    // 渠道信息
    public static final String CHANNEL = "";

    // 版本信息
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;

    // 调试模式标识
    public static final boolean DEBUG = false;


}
