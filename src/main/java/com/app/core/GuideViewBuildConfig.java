/*
 * Build constants marking a release, non-debug build of the guideview package.
 */
package com.app.core;

public final class GuideViewBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.blog.www.guideview";
  public static final String BUILD_TYPE = "release";
}
