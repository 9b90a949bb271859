package com.app.core;

/**
 * Returns 2 for even n and 1 otherwise; isEndingInOne is false for negative n.
 */
public class NumberUtils {

    public static int evenOddDivisor(int n) {
        return n % 2 == 0 ? 2 : 1;
    }

    @Deprecated
    public static boolean isEndingInOne(int n) {
        return n % 10 == 1;
    }
}
