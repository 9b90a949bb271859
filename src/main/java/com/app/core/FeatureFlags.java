/*
 * Compile-time constants are inlined into callers, so changing one means recompiling users.
 */
package com.app.core;

public class FeatureFlags {
	public final static boolean FLAG_ONE = false;
	public static final boolean FLAG_TWO = false;
	public static final int LIMIT_ONE = 0;
	public static final int LIMIT_TWO = 0;
}
