package com.app.core;

/**
 * 构建配置类
 * 存储构建类型、包名、版本等信息。
 */
public final class BuildInfo3 {

  // BuildConfig fields from buildType: release
  // release配置
  /**
   * 是否为调试模式构建（debug=false 表示 release 环境）。
   */
  public static final boolean DEBUG = false;
  /**
   * 包名。
   */
  public static final String LIBRARY_PACKAGE = "com.leon.channel.helper";
  /**
   * 构建类型名称。
   */
  public static final String BUILD_TYPE = "release";
  /**
   * 产品风味名称。
   */
  public static final String FLAVOR = "";
  /**
   * 版本号。
   */
  public static final int VERSION_CODE = 1;
  /**
   * 版本名称。
   */
  public static final String VERSION_NAME = "1.0";
}
