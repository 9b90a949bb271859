/*
 * Holds fixed build constants: build type, debug flag and a memory type string.
 */
package com.app.core;

public final class FrescoConfig {
   public static final String BUILD_TYPE = "release";
   public static final boolean DEBUG = false;
   public static final String MEMORY_TYPE = "com.facebook.fresco.memorytypes.simple";
}
