package com.app.core;

public final class PowerOfTwoUtils {
  private PowerOfTwoUtils() {
    throw new IllegalStateException("No instances!");
  }

  public static boolean isPowerOfTwo(int n) {
    // Zero also returns true, because 0 & -1 is 0.
    return (n & (n - 1)) == 0;
  }

  /**
   * Returns the next power of two for that int.
   *
   * @param n The number to find the next power of two of
   * @return the next power of two
   */
  public static int nextPowerOfTwo(int n) {
    // For example, n=5 gives numberOfLeadingZeros(4)=29, and 1<<3 is 8. An exact power is returned
    // unchanged.
    int highestOneBit = Integer.numberOfLeadingZeros(n - 1);
    return 1 << (32 - highestOneBit);
  }
}
