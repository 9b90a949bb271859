package com.app.core;

/**
 * Estimates how many bytes compressing images of a given total size frees: Bitmap.compress at
 * quality 90 roughly halves a typical camera JPEG.
 */
public class ByteSizeCalculator {
    public static long calculate(long size) {
        return size <= 0 ? 0L : size / 2;
    }
}
