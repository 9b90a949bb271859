/*
 * Package-private holder of two int mode constants: 0 and 4.
 */
package com.app.core;

final class StatusCodes2 {
    public static final int MODE_NONE = 0;
    public static final int MODE_FOUR = 4;
}
