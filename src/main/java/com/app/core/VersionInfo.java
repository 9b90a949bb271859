/*
 * Exposes a constant map of version parts: major 0, minor 72, patch 4, and no prerelease.
 */
package com.app.core;

import java.util.Map;

public class VersionInfo {
  public static final Map<String, Object> VERSION =
      Maps.<String, Object>mapOf(
          "major", 0,
          "minor", 72,
          "patch", 4,
          "prerelease", null);
}
