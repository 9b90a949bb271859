package com.app.core;

/**
 * GIGABYTE is a long, so multiples such as 4 * GIGABYTE do not overflow int.
 */
public class SizeConstants {
    /** 1KB = 1024B */
    public static final int KILOBYTE = 1024;

    /** 1MB = 1024KB */
    public static final int MEGABYTE = KILOBYTE * KILOBYTE;

    /** 1GB = 1024MB */
    public static final long GIGABYTE = MEGABYTE * 1024L;

    private SizeConstants() {
        // Prevent instantiation
    }
}
