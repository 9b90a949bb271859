/*
 * Holds fixed build constants: build type, debug flag, an empty string, package name, version code
 * and version name.
 */
package com.app.core;

public final class WechatConfig {
   public static final String BUILD_TYPE = "release";
   public static final boolean DEBUG = false;
   public static final String EMPTY = "";
   public static final String PACKAGE_NAME = "com.galdetix.login.wechat";
   public static final int VERSION_CODE = 1;
   public static final String VERSION_NAME = "1.0";
}
