/*
 * Shared numeric defaults: a text size of 14, zero, and Integer.MAX_VALUE.
 */
package com.app.core;

public class DefaultValues {

    public static final float DEFAULT_TEXT_SIZE = 14f;
    public static final int ZERO_INT = 0;
    public static final int MAX_INT = 2147483647;
}
