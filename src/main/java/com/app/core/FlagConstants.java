/*
 * Package-visible holder of two int flags: zero, and eight, which is bit 3.
 */
package com.app.core;

final class FlagConstants {

    public static final int FLAG_NONE = 0;
    public static final int FLAG_BIT_3 = 8;
}
