/*
 * Non-instantiable final class with no members beyond its private constructor.
 */
package com.app.core;

public final class MediaUtils {
  /**
   * Private so the class cannot be instantiated from outside.
   */
  private MediaUtils() {
  }
}
