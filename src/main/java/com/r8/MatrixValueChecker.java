package com.r8;

/**
 * A colour-matrix setting (hue, saturation, lightness) is given as 0..255 with 128 neutral; any
 * other value means "not set".
 */
public class MatrixValueChecker {

    public static boolean isValid(int value) {
        return value >= 0 && value <= 255;
    }
}
