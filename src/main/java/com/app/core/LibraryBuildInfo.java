package com.app.core;

/**
 * These constants are inlined into callers when compiled, so dependent code must be rebuilt after
 * any change.
 */
public final class LibraryBuildInfo {

  // fields from default config.
  /**
   * 调试模式标识
   * <p>
   * - false：生产环境
   * - true：调试环境
   */
  public static final boolean DEBUG = false;

  /**
   * 库包名
   * <p>
   * 值：com.zenretec.library
   */
  public static final String LIBRARY_PACKAGE = "com.zenretec.library";

  /**
   * 构建类型
   */
  public static final String BUILD_TYPE = "release";
}
