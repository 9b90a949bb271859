package com.app.core;

/**
 * Constants helpful in converting between byte sizes. The prefixes used are the
 * binary ("IEC") units rather than the decimal ("metric") ones.
 *
 */
public class ByteSize {
  /** The number of bytes in a kilobyte. */
  public static final long KB = 1024;

  /** The number of bytes in a megabyte. */
  public static final long MB = 1024 * KB;

  /** The number of bytes in a gigabyte. */
  public static final long GB = 1024 * MB;

  /**
   * Holds only constants and is never instantiated.
   */
  private ByteSize() {}
}
